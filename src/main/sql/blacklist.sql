-- Blacklist database (rcms.utilities.daqconfigurator.blacklistdb). The code sends Oracle-dialect
-- SQL (sequence.nextval/currval, ROWNUM, SYS_EXTRACT_UTC); BlacklistDBConnection runs its MY_SQL
-- session with sql_mode=ORACLE. Seeds the statuses, the setup '.cms' and its tag-0 blacklist.

CREATE SEQUENCE daq_bl_setup_id_sq NOCACHE;
CREATE SEQUENCE daq_bl_status_id_sq NOCACHE;
CREATE SEQUENCE daq_bl_host_id_sq NOCACHE;
CREATE SEQUENCE daq_bl_pc_id_sq NOCACHE;
CREATE SEQUENCE daq_bl_host_info_id_sq NOCACHE;
CREATE SEQUENCE daq_bl_blacklist_id_sq NOCACHE;

CREATE TABLE Daq_Bl_Setups (
	Setup_ID BIGINT PRIMARY KEY,
	setup VARCHAR(128) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE Daq_Bl_Statuses (
	Status_ID BIGINT PRIMARY KEY,
	status VARCHAR(64) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE Daq_Bl_PCs (
	PC_ID BIGINT PRIMARY KEY,
	serial_number VARCHAR(128) NOT NULL UNIQUE
) ENGINE=InnoDB;

-- hostname is unique: the filler skips a host that is already there
CREATE TABLE Daq_Bl_Hosts (
	Host_ID BIGINT PRIMARY KEY,
	Setup_ID BIGINT NOT NULL REFERENCES Daq_Bl_Setups (Setup_ID),
	hostname VARCHAR(255) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE Daq_Bl_Host_Info (
	Info_ID BIGINT PRIMARY KEY,
	Host_ID BIGINT NOT NULL,
	PC_ID BIGINT NULL,
	Status_ID BIGINT NOT NULL,
	time_stamp DATETIME(6) NOT NULL,
	username VARCHAR(64),
	usercomment VARCHAR(4000),
	KEY (Host_ID),
	FOREIGN KEY (Host_ID) REFERENCES Daq_Bl_Hosts (Host_ID),
	FOREIGN KEY (PC_ID) REFERENCES Daq_Bl_PCs (PC_ID),
	FOREIGN KEY (Status_ID) REFERENCES Daq_Bl_Statuses (Status_ID)
) ENGINE=InnoDB;

CREATE TABLE Daq_Bl_Blacklists (
	Blacklist_ID BIGINT PRIMARY KEY,
	Setup_ID BIGINT NOT NULL,
	tag BIGINT NOT NULL,
	username VARCHAR(64),
	time_stamp DATETIME(6) NOT NULL,
	usercomment VARCHAR(4000),
	UNIQUE (Setup_ID, tag),
	FOREIGN KEY (Setup_ID) REFERENCES Daq_Bl_Setups (Setup_ID)
) ENGINE=InnoDB;

CREATE TABLE Daq_Bl_Blacklist_Hosts (
	Blacklist_ID BIGINT NOT NULL,
	Host_ID BIGINT NOT NULL,
	PRIMARY KEY (Blacklist_ID, Host_ID),
	FOREIGN KEY (Blacklist_ID) REFERENCES Daq_Bl_Blacklists (Blacklist_ID),
	FOREIGN KEY (Host_ID) REFERENCES Daq_Bl_Hosts (Host_ID)
) ENGINE=InnoDB;

-- Oracle's SYS_EXTRACT_UTC: the UTC time of a session-time value
CREATE OR REPLACE FUNCTION SYS_EXTRACT_UTC(t DATETIME(6)) RETURNS DATETIME(6) DETERMINISTIC
	RETURN CONVERT_TZ(t, @@session.time_zone, '+00:00');

INSERT INTO Daq_Bl_Statuses VALUES (NEXTVAL(daq_bl_status_id_sq), 'AVAILABLE');
INSERT INTO Daq_Bl_Statuses VALUES (NEXTVAL(daq_bl_status_id_sq), 'UNAVAILABLE');
INSERT INTO Daq_Bl_Setups VALUES (NEXTVAL(daq_bl_setup_id_sq), '.cms');
INSERT INTO Daq_Bl_Blacklists
	SELECT NEXTVAL(daq_bl_blacklist_id_sq), Setup_ID, 0, 'setup', UTC_TIMESTAMP(6), 'Empty blacklist'
	FROM Daq_Bl_Setups WHERE setup = '.cms';
