-- Software templates (database swt): the template tree with the serialized SWTemplateSets, and the
-- site and account settings with their serialized TemplateVariableParameterLists.

CREATE TABLE SWTVersion (
  version VARCHAR(32) NOT NULL
) ENGINE=InnoDB;

INSERT INTO SWTVersion (version) VALUES ('SWT.1');

-- A row is a folder (type 'directory') or a SWTemplateSet (type 'fullConfiguration');
-- parent is NULL at the top level, and removing a folder removes its subtree.
CREATE TABLE SWTemplateSet (
  swTemplateSetId INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NOT NULL,
  parent INT NULL,
  type VARCHAR(32) NOT NULL,
  creationDate DATETIME(3) NULL,
  modificationDate DATETIME(3) NULL,
  description VARCHAR(4000) NULL,
  swTemplateSetBlob LONGBLOB NULL,
  FOREIGN KEY (parent) REFERENCES SWTemplateSet (swTemplateSetId) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE SWTemplateSiteSetting (
  name VARCHAR(255) NOT NULL PRIMARY KEY,
  creationDate DATETIME(3) NULL,
  modificationDate DATETIME(3) NULL,
  description VARCHAR(4000) NULL,
  templateSettingListBlob LONGBLOB NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE SWTemplateAccountSetting (
  name VARCHAR(255) NOT NULL PRIMARY KEY,
  creationDate DATETIME(3) NULL,
  modificationDate DATETIME(3) NULL,
  description VARCHAR(4000) NULL,
  templateSettingListBlob LONGBLOB NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;
