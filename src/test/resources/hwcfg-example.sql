-- A small example for the hwcfg schema (src/main/sql/hwcfg.sql): the equipment set
-- /daq2/eq_example and its FED builder set /daq2/eq_example/fb_example.
--   mariadb -u daq -p hwcfg < src/test/resources/hwcfg-example.sql
INSERT INTO DAQ_EQCFG_EQSET (eqset_id, parent_id, cfgkey, description, tag, ctime, is_directory) VALUES
  (1, NULL, 'daq2', 'DAQ2 equipment sets', NULL, '2024-01-01 10:00:00', 1),
  (2, 1, 'eq_example', 'Example equipment set', 'DAQ2VAL', '2024-01-02 10:00:00', 0);
INSERT INTO DAQ_FBCFG_FBSET (fbset_id, eqset_id, parent_id, cfgkey, description, ctime, is_directory) VALUES
  (1, 2, NULL, 'fb_example', 'Example FED builder set', '2024-01-03 10:00:00', 0);

-- networks: control, FED builder (FRLs to RUs) and event builder (RUs to BUs)
INSERT INTO DAQ_EQCFG_NETWORK VALUES (2, 'cms', 'control network'), (2, 'fedb-c2e', 'FED builder network'),
  (2, 'evb', 'event builder network');
INSERT INTO DAQ_EQCFG_NETWORK_ROLE VALUES (2, 'cms', 'control'), (2, 'fedb-c2e', 'fedb'), (2, 'evb', 'data');

INSERT INTO DAQ_EQCFG_HOST VALUES (2, 1, 8), (2, 2, 8), (2, 3, 4), (2, 4, 4), (2, 5, 32), (2, 6, 32), (2, 7, 32),
  (2, 8, 64), (2, 9, 64), (2, 10, 64), (2, 11, 64), (2, 12, 4);
INSERT INTO DAQ_EQCFG_HOST_ROLE VALUES (2, 1, 'rcms'), (2, 2, 'frlpc'), (2, 3, 'fmmpc'), (2, 4, 'tcds'), (2, 5, 'ru'),
  (2, 6, 'ru'), (2, 7, 'ru'), (2, 8, 'bu'), (2, 9, 'bu'), (2, 10, 'fu'), (2, 11, 'fu'), (2, 12, 'efed');
INSERT INTO DAQ_EQCFG_HOST_ATTRIBUTE VALUES (2, 10, 'myBU', 'bu-c2f11-01.cms'), (2, 11, 'myBU', 'bu-c2f11-02.cms');

-- subsystems, TTC partitions
INSERT INTO DAQ_EQCFG_SUBSYSTEM VALUES (2, 1, 'TCDS'), (2, 2, 'DT');
INSERT INTO DAQ_EQCFG_TTCPARTITION VALUES (2, 1, 'TCDS', 1, 1), (2, 2, 'DTP', 2, 2), (2, 3, 'DTM', 2, 3);

-- one FRL crate with three FRLs, one FMM crate with two FMMs
INSERT INTO DAQ_EQCFG_FRLCRATE VALUES (2, 1, 2, 'S1C04-FRL');
INSERT INTO DAQ_EQCFG_FRL VALUES (2, 1, 1, 1, 'SLINKEXPRESS10G'), (2, 2, 1, 2, 'SLINK'), (2, 3, 1, 3, 'SLINK');
INSERT INTO DAQ_EQCFG_FMMCRATE VALUES (2, 1, 3, 1972);
INSERT INTO DAQ_EQCFG_FMM VALUES (2, 1, 1, 'fmm', 5, 0, NULL), (2, 2, 1, 'fmm', 7, 0, NULL);

-- NICs 1-12: eth0 of hosts 1-12; 13-15 RU FED builder NICs, 16-20 RU and BU event builder NICs,
-- 21-23 the FRLs' NICs
INSERT INTO DAQ_EQCFG_NIC VALUES (2, 1, 'eth0', 1, NULL), (2, 2, 'eth0', 2, NULL), (2, 3, 'eth0', 3, NULL),
  (2, 4, 'eth0', 4, NULL), (2, 5, 'eth0', 5, NULL), (2, 6, 'eth0', 6, NULL), (2, 7, 'eth0', 7, NULL),
  (2, 8, 'eth0', 8, NULL), (2, 9, 'eth0', 9, NULL), (2, 10, 'eth0', 10, NULL), (2, 11, 'eth0', 11, NULL),
  (2, 12, 'eth0', 12, NULL), (2, 13, 'p1p1', 5, NULL), (2, 14, 'p1p1', 6, NULL), (2, 15, 'p1p1', 7, NULL),
  (2, 16, 'p2p1', 5, NULL), (2, 17, 'p2p1', 6, NULL), (2, 18, 'p2p1', 7, NULL), (2, 19, 'p2p1', 8, NULL),
  (2, 20, 'p2p1', 9, NULL), (2, 21, 'ferol0', NULL, 1), (2, 22, 'ferol0', NULL, 2), (2, 23, 'ferol0', NULL, 3);
INSERT INTO DAQ_EQCFG_DNSNAME VALUES (2, 1, 'rcms-c2d-01.cms', 'cms'), (2, 2, 'frlpc-c2e-01.cms', 'cms'),
  (2, 3, 'fmmpc-s1d-01.cms', 'cms'), (2, 4, 'tcds-c2d-01.cms', 'cms'), (2, 5, 'ru-c2e12-01.cms', 'cms'),
  (2, 6, 'ru-c2e13-01.cms', 'cms'), (2, 7, 'ru-c2e13-02.cms', 'cms'), (2, 8, 'bu-c2f11-01.cms', 'cms'),
  (2, 9, 'bu-c2f11-02.cms', 'cms'), (2, 10, 'fu-c2f12-01.cms', 'cms'), (2, 11, 'fu-c2f12-02.cms', 'cms'),
  (2, 12, 'efed-c2d-01.cms', 'cms'), (2, 13, 'ru-c2e12-01-fedb.cms', 'fedb-c2e'),
  (2, 14, 'ru-c2e13-01-fedb.cms', 'fedb-c2e'), (2, 15, 'ru-c2e13-02-fedb.cms', 'fedb-c2e'),
  (2, 16, 'ru-c2e12-01-evb.cms', 'evb'), (2, 17, 'ru-c2e13-01-evb.cms', 'evb'), (2, 18, 'ru-c2e13-02-evb.cms', 'evb'),
  (2, 19, 'bu-c2f11-01-evb.cms', 'evb'), (2, 20, 'bu-c2f11-02-evb.cms', 'evb'),
  (2, 21, 'ferol-c2e-01.cms', 'fedb-c2e'), (2, 22, 'ferol-c2e-02.cms', 'fedb-c2e'),
  (2, 23, 'ferol-c2e-03.cms', 'fedb-c2e');

-- FEDs (fed_id, name, description, is_efed, fed_host_id, rack, crate, slot, io, srcid, ttcp_id,
-- frl_id, frl_io, fmm_id, fmm_io); FED 5 is an eFED read by host 12
INSERT INTO DAQ_EQCFG_FED VALUES
  (2, 1, 'TCDS_1024', 'TCDS readout', 0, NULL, 'S1D07', 'TCDS-C1', 10, 0, 1024, 1, 1, 0, 1, 0),
  (2, 2, 'DT_770', 'DT plus, sectors 1-6', 0, NULL, 'S1E02', 'DT-C1', 3, 0, 770, 2, 2, 0, 1, 1),
  (2, 3, 'DT_771', 'DT plus, sectors 7-12', 0, NULL, 'S1E02', 'DT-C1', 4, 0, 771, 2, 2, 1, 1, 2),
  (2, 4, 'DT_772', 'DT minus', 0, NULL, 'S1E03', 'DT-C2', 3, 0, 772, 3, 3, 0, 2, 0),
  (2, 5, 'DT_773', 'DT minus, eFED', 1, 12, 'S1E03', 'DT-C2', 5, 0, 773, 3, 3, 1, NULL, NULL);
INSERT INTO DAQ_EQCFG_FMMFMMLINK VALUES (2, 2, 20, 1, 10);
INSERT INTO DAQ_EQCFG_TRIGGER VALUES (2, 1, 'TCDS', 4);
INSERT INTO DAQ_EQCFG_PARTITIONMANAGER VALUES (2, 1, 1, 'lpm', 4, 2050, 'lpm-daq', 'tcds-crate-1');
INSERT INTO DAQ_EQCFG_ICI VALUES (2, 1, 1, 1, 'ici', 4, 2051, 'ici-tcds', 'tcds-crate-1', 1),
  (2, 1, 1, 2, 'ici', 4, 2052, 'ici-dtp', 'tcds-crate-1', 2), (2, 1, 1, 3, 'ici', 4, 2053, 'ici-dtm', 'tcds-crate-1', 3);
INSERT INTO DAQ_EQCFG_FMMTRIGGERLINK VALUES (2, 1, 20, 1, 0, 1, 2);
INSERT INTO DAQ_EQCFG_BACKPRESSURESIGNAL VALUES (2, 1, 1, 4);

-- FED builder network: root switch 1 (the name GreedyOptimizer starts its drawing from), spine
-- switches 2 and 3, leaf switches 4 and 5, each leaf cabled to both spines. Leaf 4 holds FRL 1 and
-- RU ru-c2e12-01, leaf 5 FRLs 2, 3 and RUs ru-c2e13-01, ru-c2e13-02.
INSERT INTO DAQ_EQCFG_SWITCH VALUES (2, 1, 'sw-eth-c2e24-17-01', 'fedb', 'root'),
  (2, 2, 'sw-eth-c2e24-18-01', 'fedb', 'spine'), (2, 3, 'sw-eth-c2e24-19-01', 'fedb', 'spine'),
  (2, 4, 'sw-eth-c2e12-01-01', 'fedb', 'leaf'), (2, 5, 'sw-eth-c2e13-01-01', 'fedb', 'leaf');
INSERT INTO DAQ_EQCFG_LINECARD VALUES (2, 1, 1), (2, 2, 1), (2, 3, 1), (2, 4, 1), (2, 5, 1);
INSERT INTO DAQ_EQCFG_PORT VALUES (2, 1, 1, 1), (2, 1, 1, 2), (2, 2, 1, 1), (2, 2, 1, 2), (2, 2, 1, 31),
  (2, 3, 1, 1), (2, 3, 1, 2), (2, 3, 1, 31), (2, 4, 1, 1), (2, 4, 1, 2), (2, 4, 1, 31), (2, 4, 1, 32),
  (2, 5, 1, 1), (2, 5, 1, 2), (2, 5, 1, 3), (2, 5, 1, 4), (2, 5, 1, 31), (2, 5, 1, 32);
INSERT INTO DAQ_EQCFG_SUBPORT VALUES
  (2, 1, 1, 1, 0, 100000, NULL, '[sw-eth-c2e24-18-01] /2/1/31/0'),
  (2, 1, 1, 2, 0, 100000, NULL, '[sw-eth-c2e24-19-01] /3/1/31/0'),
  (2, 2, 1, 1, 0, 100000, NULL, '[sw-eth-c2e12-01-01] /4/1/31/0'),
  (2, 2, 1, 2, 0, 100000, NULL, '[sw-eth-c2e13-01-01] /5/1/31/0'),
  (2, 2, 1, 31, 0, 100000, NULL, '[sw-eth-c2e24-17-01] /1/1/1/0'),
  (2, 3, 1, 1, 0, 100000, NULL, '[sw-eth-c2e12-01-01] /4/1/32/0'),
  (2, 3, 1, 2, 0, 100000, NULL, '[sw-eth-c2e13-01-01] /5/1/32/0'),
  (2, 3, 1, 31, 0, 100000, NULL, '[sw-eth-c2e24-17-01] /1/1/2/0'),
  (2, 4, 1, 1, 0, 10000, 21, NULL), (2, 4, 1, 2, 0, 40000, 13, NULL),
  (2, 4, 1, 31, 0, 100000, NULL, '[sw-eth-c2e24-18-01] /2/1/1/0'),
  (2, 4, 1, 32, 0, 100000, NULL, '[sw-eth-c2e24-19-01] /3/1/1/0'),
  (2, 5, 1, 1, 0, 10000, 22, NULL), (2, 5, 1, 2, 0, 10000, 23, NULL), (2, 5, 1, 3, 0, 40000, 14, NULL),
  (2, 5, 1, 4, 0, 40000, 15, NULL),
  (2, 5, 1, 31, 0, 100000, NULL, '[sw-eth-c2e24-18-01] /2/1/2/0'),
  (2, 5, 1, 32, 0, 100000, NULL, '[sw-eth-c2e24-19-01] /3/1/2/0');

-- FED builder set 1: FED builder TCDS reads FRL 1 (FED 1024), DT reads FRLs 2 and 3 (FEDs 770-773)
INSERT INTO DAQ_FBCFG_FEDBUILDER VALUES (1, 2, 0, 'TCDS'), (1, 2, 1, 'DT');
INSERT INTO DAQ_FBCFG_FBI VALUES (1, 2, 0, 0, 1, 1), (1, 2, 1, 0, 2, 3), (1, 2, 1, 1, 3, 3);
