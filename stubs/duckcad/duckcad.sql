-- Stand-in for the DuckCAD database, the older MySQL configuration database that the migration
-- tools (MigrationUtilities, MigrationPanel, MigrationFrame) copy into the resource service. Its
-- real schema is not part of this code; this is the plainest one that holds what the migration
-- reads, with one example configuration /evb/2x2.
--   DuckCadVersion  the schema version; the migrator accepts 1.13 and 1.14
--   Directories     the directory tree (parentId NULL at the root)
--   Resources       the resources of a configuration, i.e. of a directory that holds resources:
--                   type FunctionManager (parentId NULL for the top one, else its parent function
--                   manager), XdaqExecutive (parent a function manager) or XdaqApplication (parent
--                   an executive). url is the resource's URL; a function manager also has a
--                   name and its code (className, sourceURL), an executive its logURL, an
--                   application its className and modulePath.

CREATE TABLE DuckCadVersion (
	version VARCHAR(16) NOT NULL
);

CREATE TABLE Directories (
	id INT NOT NULL PRIMARY KEY,
	parentId INT NULL,
	name VARCHAR(255) NOT NULL
);

CREATE TABLE Resources (
	id INT NOT NULL PRIMARY KEY,
	directoryId INT NOT NULL,
	parentId INT NULL,
	type VARCHAR(32) NOT NULL,
	url VARCHAR(1024) NOT NULL,
	name VARCHAR(255),
	className VARCHAR(255),
	sourceURL VARCHAR(1024),
	logURL VARCHAR(1024),
	modulePath VARCHAR(1024),
	instance INT NOT NULL DEFAULT 0
);

INSERT INTO DuckCadVersion VALUES ('1.14');

INSERT INTO Directories VALUES (1, NULL, 'evb'), (2, 1, '2x2');

INSERT INTO Resources VALUES
	(1, 2, NULL, 'FunctionManager', 'http://fmhost:8080', 'top', 'rcms.fm.TopFM', 'http://fmhost/top.jar', NULL, NULL, 0),
	(2, 2, 1, 'FunctionManager', 'http://fmhost:8080', 'evb', 'rcms.fm.EvbFM', 'http://fmhost/evb.jar', NULL, NULL, 0),
	(3, 2, 2, 'XdaqExecutive', 'http://ru-1:1972/urn:xdaq-application:lid=0', NULL, NULL, NULL, 'xml://log:5000', NULL, 0),
	(4, 2, 3, 'XdaqApplication', 'http://ru-1:1972/urn:xdaq-application:lid=51', NULL, 'evb::RU', NULL, NULL, '/opt/xdaq/lib/libevb.so', 0);
