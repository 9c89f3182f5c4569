-- Hardware configuration database (MariaDB). Table names keep the case the code uses.
--
-- The tree: equipment (EQ) sets, the FED builder (FB) sets of an EQ set and the DAQ partition
-- (DP) sets of an FB set. Ids come from MAX(id)+1 (HWCfgDescriptor.getNewId); ctime from NOW().
CREATE TABLE DAQ_EQCFG_EQSET (eqset_id BIGINT PRIMARY KEY, parent_id BIGINT NULL, cfgkey VARCHAR(255) NOT NULL,
  description VARCHAR(4000), tag VARCHAR(255), ctime DATETIME(6) NOT NULL, is_directory TINYINT(1) NULL, KEY (parent_id));
CREATE TABLE DAQ_FBCFG_FBSET (fbset_id BIGINT PRIMARY KEY, eqset_id BIGINT NOT NULL, parent_id BIGINT NULL,
  cfgkey VARCHAR(255) NOT NULL, description VARCHAR(4000), ctime DATETIME(6) NOT NULL, is_directory TINYINT(1) NULL,
  KEY (eqset_id, parent_id));
CREATE TABLE DAQ_DPCFG_DPSET (dpset_id BIGINT PRIMARY KEY, fbset_id BIGINT NOT NULL, eqset_id BIGINT NOT NULL,
  parent_id BIGINT NULL, cfgkey VARCHAR(255) NOT NULL, description VARCHAR(4000), ctime DATETIME(6) NOT NULL,
  is_directory TINYINT(1) NULL, KEY (eqset_id, fbset_id, parent_id));

-- FED builder sets (FEDBuilderSet) and DAQ partition sets (DAQPartitionSet)
CREATE TABLE DAQ_FBCFG_FEDBUILDER (fbset_id BIGINT, eqset_id BIGINT NOT NULL, fb_id BIGINT, name VARCHAR(255) NOT NULL,
  PRIMARY KEY (fbset_id, fb_id));
CREATE TABLE DAQ_FBCFG_FBI (fbset_id BIGINT, eqset_id BIGINT NOT NULL, fb_id BIGINT, fbi_id BIGINT, frl_id BIGINT NOT NULL,
  frl_enable_mask INT NULL, PRIMARY KEY (fbset_id, fb_id, fbi_id));
CREATE TABLE DAQ_DPCFG_DAQPARTITION (dpset_id BIGINT, dp_id BIGINT, PRIMARY KEY (dpset_id, dp_id));
CREATE TABLE DAQ_DPCFG_RU (dpset_id BIGINT, eqset_id BIGINT NOT NULL, fbset_id BIGINT NOT NULL, dp_id BIGINT, ru_id BIGINT,
  host_id BIGINT NOT NULL, is_evm TINYINT(1) NOT NULL, fb_id BIGINT NULL, PRIMARY KEY (dpset_id, dp_id, ru_id));
CREATE TABLE DAQ_DPCFG_DPGENERICHOST (dpset_id BIGINT, dp_id BIGINT, dpgh_id BIGINT, role VARCHAR(255) NOT NULL,
  eqset_id BIGINT NOT NULL, host_id BIGINT NOT NULL, PRIMARY KEY (dpset_id, dp_id, dpgh_id));
CREATE TABLE DAQ_DPCFG_DPGH_PARAMETER (dpset_id BIGINT, dp_id BIGINT, dpgh_id BIGINT, name VARCHAR(255), value TEXT,
  PRIMARY KEY (dpset_id, dp_id, dpgh_id, name));
CREATE TABLE DAQ_DPCFG_DPPROPERTY (dpset_id BIGINT, dp_id BIGINT, dpproperty_id BIGINT, name VARCHAR(255) NOT NULL,
  type VARCHAR(64), value VARCHAR(4000) NULL, clob_value LONGTEXT NULL, PRIMARY KEY (dpset_id, dp_id, dpproperty_id));
CREATE TABLE DAQ_DPCFG_SOURCE_PORT (dpset_id BIGINT, dp_id BIGINT, eqset_id BIGINT NOT NULL, fed_id BIGINT,
  source_port INT NOT NULL, PRIMARY KEY (dpset_id, dp_id, fed_id));

-- Mask sets (MaskSet): 'off' in frl or tts masks the FED's SLINK or TTS
CREATE TABLE DAQ_MSKCFG_FEDMASK (maskset_id BIGINT, fed_id BIGINT, frl VARCHAR(8) NOT NULL, tts VARCHAR(8) NOT NULL,
  PRIMARY KEY (maskset_id, fed_id));

-- The equipment of an EQ set (EquipmentSet.loadFromDB), one table per class of package eq and
-- eq.phy. Item ids are unique within their EQ set; a NULL id means "none".
CREATE TABLE DAQ_EQCFG_NETWORK (eqset_id BIGINT, nw_name VARCHAR(255), description VARCHAR(4000),
  PRIMARY KEY (eqset_id, nw_name));
CREATE TABLE DAQ_EQCFG_NETWORK_ROLE (eqset_id BIGINT, nw_name VARCHAR(255), role VARCHAR(255),
  PRIMARY KEY (eqset_id, nw_name, role));
CREATE TABLE DAQ_EQCFG_HOST (eqset_id BIGINT, host_id BIGINT, ncores INT NOT NULL, PRIMARY KEY (eqset_id, host_id));
CREATE TABLE DAQ_EQCFG_HOST_ROLE (eqset_id BIGINT, host_id BIGINT, role VARCHAR(255), PRIMARY KEY (eqset_id, host_id, role));
CREATE TABLE DAQ_EQCFG_HOST_ATTRIBUTE (eqset_id BIGINT, host_id BIGINT, name VARCHAR(255), value VARCHAR(4000),
  PRIMARY KEY (eqset_id, host_id, name));
-- a NIC belongs to a host or to an FRL
CREATE TABLE DAQ_EQCFG_NIC (eqset_id BIGINT, nic_id BIGINT, device_name VARCHAR(255) NOT NULL, host_id BIGINT NULL,
  frl_id BIGINT NULL, PRIMARY KEY (eqset_id, nic_id), CHECK (host_id IS NOT NULL OR frl_id IS NOT NULL));
CREATE TABLE DAQ_EQCFG_DNSNAME (eqset_id BIGINT, nic_id BIGINT, dns_name VARCHAR(255), nw_name VARCHAR(255) NOT NULL,
  PRIMARY KEY (eqset_id, nic_id, dns_name));
CREATE TABLE DAQ_EQCFG_SUBSYSTEM (eqset_id BIGINT, subs_id BIGINT, name VARCHAR(255) NOT NULL, PRIMARY KEY (eqset_id, subs_id));
CREATE TABLE DAQ_EQCFG_TTCPARTITION (eqset_id BIGINT, ttcp_id BIGINT, name VARCHAR(255) NOT NULL, subs_id BIGINT NOT NULL,
  ttcp_nr INT NULL, PRIMARY KEY (eqset_id, ttcp_id));
CREATE TABLE DAQ_EQCFG_FRLCRATE (eqset_id BIGINT, frlcrate_id BIGINT, host_id BIGINT NOT NULL, crate_name VARCHAR(255) NULL,
  PRIMARY KEY (eqset_id, frlcrate_id));
-- frl_mode: SLINK, SLINKEXPRESS6G, SLINKEXPRESS10G or NOLINK
CREATE TABLE DAQ_EQCFG_FRL (eqset_id BIGINT, frl_id BIGINT, frlcrate_id BIGINT NOT NULL, geoslot INT NOT NULL,
  frl_mode VARCHAR(32) NOT NULL, PRIMARY KEY (eqset_id, frl_id));
CREATE TABLE DAQ_EQCFG_FMMCRATE (eqset_id BIGINT, fmmcrate_id BIGINT, host_id BIGINT NOT NULL, port INT NOT NULL,
  PRIMARY KEY (eqset_id, fmmcrate_id));
-- fmm_type: fmm, pi or amc13
CREATE TABLE DAQ_EQCFG_FMM (eqset_id BIGINT, fmm_id BIGINT, fmmcrate_id BIGINT NOT NULL, fmm_type VARCHAR(8) NOT NULL,
  geoslot INT NOT NULL, is_dual TINYINT(1) NOT NULL, service_name VARCHAR(255) NULL, PRIMARY KEY (eqset_id, fmm_id));
-- frl_io is the FRL link, fmm_io the FMM input of the FED
CREATE TABLE DAQ_EQCFG_FED (eqset_id BIGINT, fed_id BIGINT, name VARCHAR(255) NOT NULL, description VARCHAR(4000),
  is_efed TINYINT(1) NOT NULL, fed_host_id BIGINT NULL, fed_rack VARCHAR(255), fed_crate VARCHAR(255), fed_slot INT NULL,
  fed_io INT NULL, srcid INT NOT NULL, ttcp_id BIGINT NOT NULL, frl_id BIGINT NULL, frl_io INT NULL, fmm_id BIGINT NULL,
  fmm_io INT NULL, PRIMARY KEY (eqset_id, fed_id), UNIQUE KEY (eqset_id, srcid));
CREATE TABLE DAQ_EQCFG_FMMFMMLINK (eqset_id BIGINT, source_fmm_id BIGINT, source_fmm_io INT, target_fmm_id BIGINT NOT NULL,
  target_fmm_io INT NOT NULL, PRIMARY KEY (eqset_id, source_fmm_id, source_fmm_io));
CREATE TABLE DAQ_EQCFG_TRIGGER (eqset_id BIGINT, trigger_id BIGINT, name VARCHAR(255) NOT NULL, host_id BIGINT NULL,
  PRIMARY KEY (eqset_id, trigger_id));
-- pm_type: lpm or cpm
CREATE TABLE DAQ_EQCFG_PARTITIONMANAGER (eqset_id BIGINT, trigger_id BIGINT, pm_nr INT, pm_type VARCHAR(8) NOT NULL,
  host_id BIGINT NOT NULL, port INT NOT NULL, service_name VARCHAR(255), crate_name VARCHAR(255),
  PRIMARY KEY (eqset_id, trigger_id, pm_nr));
-- ici_type: ici or apve
CREATE TABLE DAQ_EQCFG_ICI (eqset_id BIGINT, trigger_id BIGINT, pm_nr INT, ici_nr INT, ici_type VARCHAR(8),
  host_id BIGINT NULL, port INT NOT NULL, service_name VARCHAR(255), crate_name VARCHAR(255), ttcp_id BIGINT NOT NULL,
  PRIMARY KEY (eqset_id, trigger_id, pm_nr, ici_type, ici_nr));
CREATE TABLE DAQ_EQCFG_FMMTRIGGERLINK (eqset_id BIGINT, fmm_id BIGINT, fmm_io INT, trigger_id BIGINT NOT NULL,
  trigger_io INT NOT NULL, lpm_nr INT NOT NULL, ici_nr INT NOT NULL, PRIMARY KEY (eqset_id, fmm_id, fmm_io));
CREATE TABLE DAQ_EQCFG_BACKPRESSURESIGNAL (eqset_id BIGINT, frlcrate_id BIGINT, fmm_id BIGINT, fmm_io INT,
  PRIMARY KEY (eqset_id, frlcrate_id, fmm_id, fmm_io));
-- The physical network model: switches, linecards, ports and subports (subport 0: an unsplit
-- port). A subport is cabled to a NIC, or to the subport at connected_path ("[switch] /s/l/p/sp").
CREATE TABLE DAQ_EQCFG_SWITCH (eqset_id BIGINT, switch_id BIGINT, name VARCHAR(255) NOT NULL, role VARCHAR(255),
  subrole VARCHAR(255), PRIMARY KEY (eqset_id, switch_id));
CREATE TABLE DAQ_EQCFG_LINECARD (eqset_id BIGINT, switch_id BIGINT, linecard_id BIGINT,
  PRIMARY KEY (eqset_id, switch_id, linecard_id));
CREATE TABLE DAQ_EQCFG_PORT (eqset_id BIGINT, switch_id BIGINT, linecard_id BIGINT, port_id BIGINT,
  PRIMARY KEY (eqset_id, switch_id, linecard_id, port_id));
CREATE TABLE DAQ_EQCFG_SUBPORT (eqset_id BIGINT, switch_id BIGINT, linecard_id BIGINT, port_id BIGINT, subport_id BIGINT,
  speed_mbps BIGINT NOT NULL, nic_id BIGINT NULL, connected_path VARCHAR(255) NULL,
  PRIMARY KEY (eqset_id, switch_id, linecard_id, port_id, subport_id), CHECK (nic_id IS NULL OR connected_path IS NULL));
