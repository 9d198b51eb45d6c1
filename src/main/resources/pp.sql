-- Database pp and the tables that test.Example's join and test.Test read (SQL on the Spark Thrift
-- Server), with a few rows. stubs/servers.sh applies it once the server answers.
CREATE DATABASE IF NOT EXISTS pp;

CREATE TABLE pp.mm_site (site_id STRING, site_name STRING);
CREATE TABLE pp.mm_asset (asset_id STRING, asset_name STRING, parent_asset_id STRING, site_id STRING);
CREATE TABLE pp.mm_alarm (alarm_config_id STRING, alarm_name STRING);
CREATE TABLE pp.tm_asset_alarm (asset_id STRING, alarm_config_id STRING, alarm_time TIMESTAMP, alarm_value DOUBLE);

INSERT INTO pp.mm_site VALUES ('SITE_001', 'Ulsan plant');
INSERT INTO pp.mm_asset VALUES
	('ASSET_01000', 'Cooling process', NULL, 'SITE_001'),
	('ASSET_01013', 'Pump 13', 'ASSET_01000', 'SITE_001'),
	('ASSET_01014', 'Pump 14', 'ASSET_01000', 'SITE_001');
INSERT INTO pp.mm_alarm VALUES ('ALARM_01', 'High temperature'), ('ALARM_02', 'Low pressure');
INSERT INTO pp.tm_asset_alarm VALUES
	('ASSET_01013', 'ALARM_01', TIMESTAMP '2026-12-01 09:00:00', 85.5),
	('ASSET_01014', 'ALARM_02', TIMESTAMP '2026-12-01 09:05:00', 0.8);
