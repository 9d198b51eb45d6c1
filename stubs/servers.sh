#!/usr/bin/env bash
# Test servers, not the project's code: starts Apache Cassandra 5.0.9 on 127.0.0.1:9042 and the Spark
# Thrift Server 3.5.4 on 127.0.0.1:10000, each as its own JVM from the jars that stubs/cassandra and
# stubs/spark fetch from Maven Central, waits until both answer, loads src/main/resources/pp.cql and
# pp.sql, and stops them by the PIDs it started. Data, logs and PIDs go to stubs/run (git ignores it).
#   stubs/servers.sh start | stop
#   stubs/servers.sh run <command...>   start, run the command with the project's class path in
#                                       CLASSPATH, stop; exits with the command's status
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$here")
run=$here/run

# fetch <module>: copies the server's jars into stubs/<module>/lib once
fetch() {
	[ -f "$here/$1/lib/.done" ] && return
	(cd "$here/$1" && mvn -B -q dependency:copy-dependencies -DoutputDirectory=lib -DincludeScope=runtime && touch lib/.done)
}

# wait_port <port> <name> <seconds>
wait_port() {
	for _ in $(seq "$3"); do
		if (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; then return 0; fi
		if ! kill -0 "$(cat "$run/$2.pid")" 2>/dev/null; then break; fi
		sleep 1
	done
	echo "$2 did not answer on port $1; its log: $run/$2.log" >&2
	tail -n 30 "$run/$2.log" >&2
	return 1
}

start() {
	stop
	fetch cassandra
	fetch spark
	(cd "$top" && mvn -B -q compile dependency:build-classpath -Dmdep.outputFile="$here/classpath.txt")
	rm -rf "$run"
	mkdir -p "$run/tmp"

	java @"$here/cassandra/jvm17.options" -Xms256m -Xmx1g -Dcassandra-foreground=yes \
		-Dcassandra.config="file://$here/cassandra/cassandra.yaml" -Dcassandra.storagedir="$run/cassandra" \
		-Dlogback.configurationFile="$here/cassandra/logback.xml" -Djava.io.tmpdir="$run/tmp" \
		-cp "$here/cassandra/lib/*" org.apache.cassandra.service.CassandraDaemon >"$run/cassandra.log" 2>&1 &
	echo $! >"$run/cassandra.pid"

	SPARK_LOCAL_IP=127.0.0.1 java -Xmx512m -XX:+IgnoreUnrecognizedVMOptions -Djdk.reflect.useDirectMethodHandle=false \
		--add-opens=java.base/java.lang=ALL-UNNAMED --add-opens=java.base/java.lang.invoke=ALL-UNNAMED \
		--add-opens=java.base/java.lang.reflect=ALL-UNNAMED --add-opens=java.base/java.io=ALL-UNNAMED \
		--add-opens=java.base/java.net=ALL-UNNAMED --add-opens=java.base/java.nio=ALL-UNNAMED \
		--add-opens=java.base/java.util=ALL-UNNAMED --add-opens=java.base/java.util.concurrent=ALL-UNNAMED \
		--add-opens=java.base/java.util.concurrent.atomic=ALL-UNNAMED --add-opens=java.base/jdk.internal.ref=ALL-UNNAMED \
		--add-opens=java.base/sun.nio.ch=ALL-UNNAMED --add-opens=java.base/sun.nio.cs=ALL-UNNAMED \
		--add-opens=java.base/sun.security.action=ALL-UNNAMED --add-opens=java.base/sun.util.calendar=ALL-UNNAMED \
		--add-opens=java.security.jgss/sun.security.krb5=ALL-UNNAMED \
		-Dspark.master='local[2]' -Dspark.driver.host=127.0.0.1 -Dspark.driver.bindAddress=127.0.0.1 \
		-Dspark.ui.enabled=false -Dspark.sql.warehouse.dir="$run/spark/warehouse" \
		-Dspark.hadoop.javax.jdo.option.ConnectionURL="jdbc:derby:;databaseName=$run/spark/metastore_db;create=true" \
		-Dderby.system.home="$run/spark" -Dderby.stream.error.file="$run/spark/derby.log" -Djava.io.tmpdir="$run/tmp" \
		-Dhive.server2.thrift.bind.host=127.0.0.1 -Dhive.server2.thrift.port=10000 \
		-Dhive.server2.transport.mode=binary -Dhive.server2.authentication=NONE \
		-cp "$here/spark/lib/*" org.apache.spark.sql.hive.thriftserver.HiveThriftServer2 >"$run/spark.log" 2>&1 &
	echo $! >"$run/spark.pid"

	wait_port 9042 cassandra 120
	java -cp "$(cat "$here/classpath.txt")" "$here/RunScript.java" \
		"jdbc:cassandra://127.0.0.1:9042?localdatacenter=datacenter1" "$top/src/main/resources/pp.cql"
	wait_port 10000 spark 180
	java -cp "$(cat "$here/classpath.txt")" "$here/RunScript.java" \
		"jdbc:hive2://127.0.0.1:10000/default" "$top/src/main/resources/pp.sql"
	echo "Cassandra on 127.0.0.1:9042 and the Spark Thrift Server on 127.0.0.1:10000 are up"
}

stop() {
	for name in spark cassandra; do
		[ -f "$run/$name.pid" ] || continue
		pid=$(cat "$run/$name.pid")
		kill "$pid" 2>/dev/null || true
		for _ in $(seq 30); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
		kill -9 "$pid" 2>/dev/null || true
		rm -f "$run/$name.pid"
	done
}

case "${1:-}" in
	start) start ;;
	stop) stop ;;
	run)
		shift
		trap stop EXIT
		start
		CLASSPATH="$top/target/classes:$(cat "$here/classpath.txt")" "$@"
		;;
	*) echo "usage: $0 start | stop | run <command...>" >&2; exit 2 ;;
esac
