-- Resource service database (RS3.2) for MariaDB: the tables and sequences that
-- RSConnectorMySQL and RSConnectorOracle name, the version row the connectors check, and the
-- user GLOBAL_CONFIGURATION_MAP with its home directory, under which the global configuration
-- maps are stored. Names compare case-sensitively, as on Oracle.
ALTER DATABASE CHARACTER SET utf8mb4 COLLATE utf8mb4_bin;

CREATE TABLE RsVersion (
	version VARCHAR(16) NOT NULL
) ENGINE=InnoDB;

CREATE TABLE users (
	user_name VARCHAR(64) NOT NULL PRIMARY KEY,
	user_pass VARCHAR(255) NOT NULL
) ENGINE=InnoDB;

CREATE TABLE user_roles (
	user_name VARCHAR(64) NOT NULL,
	role_name VARCHAR(64) NOT NULL,
	PRIMARY KEY (user_name, role_name)
) ENGINE=InnoDB;

CREATE SEQUENCE sq_configurationId NOCACHE;
CREATE SEQUENCE sq_configResourceId NOCACHE;
CREATE SEQUENCE sq_configHostId NOCACHE;
CREATE SEQUENCE sq_configResourceAttributeId NOCACHE;
CREATE SEQUENCE sq_configResourcePropertyId NOCACHE;
CREATE SEQUENCE sq_configPropertyId NOCACHE;
CREATE SEQUENCE sq_configEndPointId NOCACHE;
CREATE SEQUENCE sq_configEndPointAttributeId NOCACHE;
CREATE SEQUENCE sq_configConnectionId NOCACHE;

-- one row per home directory (parent NULL), directory and configuration version
-- type: home_directory, directory, lightConfiguration or fullConfiguration
CREATE TABLE Configurations (
	configurationId INT NOT NULL PRIMARY KEY,
	name VARCHAR(255) NOT NULL,
	user_name VARCHAR(64) NOT NULL,
	parent INT NULL,
	type VARCHAR(32) NOT NULL,
	creationDate DATETIME(6),
	modificationDate DATETIME(6),
	version INT NOT NULL DEFAULT 1,
	versionComment VARCHAR(4000),
	KEY (parent, name, version),
	KEY (user_name)
) ENGINE=InnoDB;

CREATE TABLE ConfigHosts (
	configHostId INT NOT NULL PRIMARY KEY,
	configurationId INT NOT NULL,
	hostname VARCHAR(255) NOT NULL,
	KEY (configurationId, hostname)
) ENGINE=InnoDB;

-- groupBlob: the serialized group (one level) of a function manager, gzip-compressed or raw
CREATE TABLE ConfigResources (
	configResourceId INT NOT NULL PRIMARY KEY,
	configurationId INT NOT NULL,
	parent INT NULL,
	resourceType VARCHAR(32) NOT NULL,
	name VARCHAR(255) NOT NULL,
	urn VARCHAR(2048),
	portNumber INT,
	qualifiedResourceType VARCHAR(255),
	roleName VARCHAR(255),
	flagPropertiesAttributes INT NOT NULL DEFAULT 0,
	configHostId INT NULL,
	configFile LONGTEXT,
	groupBlob LONGBLOB,
	KEY (configurationId),
	KEY (parent)
) ENGINE=InnoDB;

-- the context of an XDAQ executive; its id is the executive's configResourceId
CREATE TABLE ConfigContexts (
	configContextId INT NOT NULL PRIMARY KEY,
	instance INT,
	logURL VARCHAR(1024),
	logLevel VARCHAR(32),
	pathToExecutive VARCHAR(1024),
	unixUser VARCHAR(64),
	environmentString LONGTEXT
) ENGINE=InnoDB;

-- XDAQ applications and virtual resources; the id is their configResourceId
CREATE TABLE ConfigApplications (
	configApplicationId INT NOT NULL PRIMARY KEY,
	configContextId INT NULL,
	className VARCHAR(255),
	modulePath VARCHAR(1024),
	xdaqPath VARCHAR(1024),
	instance INT,
	sequenceNumber INT,
	KEY (configContextId)
) ENGINE=InnoDB;

-- function managers; the id is their configResourceId
CREATE TABLE ConfigFM (
	configFMId INT NOT NULL PRIMARY KEY,
	sourceURL VARCHAR(1024) NOT NULL,
	className VARCHAR(255) NOT NULL,
	userXml LONGTEXT
) ENGINE=InnoDB;

CREATE TABLE ConfigResourceAttributes (
	configResourceAttributeId INT NOT NULL PRIMARY KEY,
	configResourceId INT NOT NULL,
	name VARCHAR(255) NOT NULL,
	value LONGTEXT,
	KEY (configResourceId)
) ENGINE=InnoDB;

CREATE TABLE ConfigResourceProperties (
	configResourcePropertyId INT NOT NULL PRIMARY KEY,
	configResourceId INT NOT NULL,
	parent INT NULL,
	sequenceNumber INT NOT NULL,
	name VARCHAR(255),
	type VARCHAR(64) NOT NULL,
	value LONGTEXT,
	KEY (configResourceId)
) ENGINE=InnoDB;

-- the properties of a configuration
CREATE TABLE ConfigProperties (
	configPropertyId INT NOT NULL PRIMARY KEY,
	configurationId INT NOT NULL,
	parent INT NULL,
	sequenceNumber INT NOT NULL,
	name VARCHAR(255),
	type VARCHAR(64) NOT NULL,
	value LONGTEXT,
	KEY (configurationId)
) ENGINE=InnoDB;

-- configContextId: the executive
CREATE TABLE ConfigEndPoints (
	configEndPointId INT NOT NULL PRIMARY KEY,
	configContextId INT NOT NULL,
	hostname VARCHAR(255) NOT NULL,
	portNumber INT NOT NULL,
	service VARCHAR(255),
	protocol VARCHAR(64),
	logicalNetworkName VARCHAR(255) NOT NULL,
	KEY (configContextId)
) ENGINE=InnoDB;

CREATE TABLE ConfigEndPointAttributes (
	configEndPointAttributeId INT NOT NULL PRIMARY KEY,
	configEndPointId INT NOT NULL,
	name VARCHAR(255) NOT NULL,
	value LONGTEXT,
	KEY (configEndPointId)
) ENGINE=InnoDB;

-- type: ConfigSoapConnections or ConfigXdaqConnections
CREATE TABLE ConfigConnections (
	configConnectionId INT NOT NULL PRIMARY KEY,
	configurationId INT NOT NULL,
	sourceResourceId INT NOT NULL,
	destinationResourceId INT NOT NULL,
	type VARCHAR(32) NOT NULL,
	KEY (configurationId)
) ENGINE=InnoDB;

-- the end points of a XDAQ connection; the id is its configConnectionId
CREATE TABLE ConfigXdaqConnections (
	configXdaqConnectionId INT NOT NULL PRIMARY KEY,
	sourceEndPointId INT NOT NULL,
	destinationEndPointId INT NOT NULL
) ENGINE=InnoDB;

INSERT INTO RsVersion (version) VALUES ('RS3.2');

INSERT INTO users (user_name, user_pass) VALUES ('GLOBAL_CONFIGURATION_MAP', '*');

INSERT INTO Configurations (configurationId, name, user_name, parent, type, creationDate, modificationDate, version, versionComment)
	VALUES (NEXTVAL(sq_configurationId), 'GLOBAL_CONFIGURATION_MAP', 'GLOBAL_CONFIGURATION_MAP', NULL, 'home_directory', NOW(6), NOW(6), 1, '');
