-- Keyspace pp and the table that test.Example reads (CQL on Apache Cassandra), with a few rows.
-- stubs/servers.sh applies it once the server answers.
CREATE KEYSPACE IF NOT EXISTS pp WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1};

CREATE TABLE IF NOT EXISTS pp.tm_asset_data (
	asset_id text,
	data_time timestamp,
	data_value double,
	PRIMARY KEY (asset_id, data_time)
);

INSERT INTO pp.tm_asset_data (asset_id, data_time, data_value) VALUES ('ASSET_00001', '2026-12-01 09:00:00+0000', 12.5);
INSERT INTO pp.tm_asset_data (asset_id, data_time, data_value) VALUES ('ASSET_00002', '2026-12-01 09:00:00+0000', 20.25);
INSERT INTO pp.tm_asset_data (asset_id, data_time, data_value) VALUES ('ASSET_00002', '2026-12-01 09:01:00+0000', 21.5);
INSERT INTO pp.tm_asset_data (asset_id, data_time) VALUES ('ASSET_00003', '2026-12-01 09:00:00+0000');
