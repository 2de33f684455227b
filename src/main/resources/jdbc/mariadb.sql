-- Tables of the JDBC gateways on MariaDB (or MySQL), as their sessions read and write them.
-- Each session names its table in config.xml: <session type="..."><table name="..."/></session>;
-- these are the names used in the examples. Load with: mysql DATABASE < mariadb.sql
-- (jdbc.standard and jdbc.cmpp create their own tables when they are missing.)

-- jdbc.standard, session message.transmitter: each row is read, handed to the gateway as a message, deleted
CREATE TABLE IF NOT EXISTS message_transmit (
  id               BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
  messageType      VARCHAR(32)  NULL,
  messageID        VARCHAR(64)  NULL,
  correlationID    VARCHAR(64)  NULL,
  reportID         VARCHAR(64)  NULL,
  acknowledgedID   VARCHAR(64)  NULL,
  source           VARCHAR(32)  NULL,
  destination      VARCHAR(32)  NULL,
  sourcePeer       VARCHAR(32)  NOT NULL,
  destinationPeers TEXT,
  serviceType      VARCHAR(16)  NULL,
  priority         INT          NOT NULL DEFAULT 0,
  scheduleTime     VARCHAR(32)  NULL,
  validTime        VARCHAR(32)  NULL,
  classFlag        INT          NOT NULL DEFAULT 0,
  protocolID       INT          NOT NULL DEFAULT 0,
  coding           INT          NOT NULL DEFAULT 0,
  content          VARBINARY(255) NULL,
  reportNeeded     INT          NOT NULL DEFAULT 0,
  deliveryResult   INT          NOT NULL DEFAULT -1,
  deliveryReport   INT          NOT NULL DEFAULT 0,
  deliveryStatus   VARCHAR(128) NULL,
  submitTime       VARCHAR(64)  NULL,
  reportTime       VARCHAR(64)  NULL,
  properties       TEXT,
  PRIMARY KEY (id)
);

-- jdbc.standard, session message.receiver: each message the gateway sends out is inserted as a row
CREATE TABLE IF NOT EXISTS message_receive LIKE message_transmit;

-- jdbc.cmpp, session cmpp.transmitter: rows with ih_process = 'insert_cmpp_submit' are sent as CMPP submits;
-- the session then sets msg_id, ih_process ('cmpp_submit_success' or 'fail_to_process') and ih_result
CREATE TABLE IF NOT EXISTS cmpp_submit (
  id                  BIGINT UNSIGNED  NOT NULL AUTO_INCREMENT,
  msg_id              VARCHAR(64)      DEFAULT '0000000000000001',
  pk_total            TINYINT UNSIGNED NOT NULL DEFAULT 1,
  pk_number           TINYINT UNSIGNED NOT NULL DEFAULT 1,
  registered_delivery TINYINT UNSIGNED NOT NULL DEFAULT 0,
  msg_level           TINYINT UNSIGNED NOT NULL DEFAULT 0,
  service_id          VARCHAR(10)      DEFAULT NULL,
  fee_user_type       TINYINT UNSIGNED NOT NULL DEFAULT 0,
  fee_terminal_id     VARCHAR(21)      DEFAULT NULL,
  fee_terminal_type   TINYINT UNSIGNED NOT NULL DEFAULT 0,
  tp_pid              TINYINT UNSIGNED NOT NULL DEFAULT 0,
  tp_udhi             TINYINT UNSIGNED NOT NULL DEFAULT 0,
  msg_fmt             TINYINT UNSIGNED NOT NULL DEFAULT 15,
  msg_src             VARCHAR(6)       DEFAULT NULL,
  fee_type            VARCHAR(2)       NOT NULL DEFAULT '01',
  fee_code            VARCHAR(6)       NOT NULL DEFAULT '000000',
  valid_time          VARCHAR(17)      DEFAULT NULL,
  at_time             VARCHAR(17)      DEFAULT NULL,
  src_terminal_id     VARCHAR(21)      DEFAULT NULL,
  dest_usr_tl         INT UNSIGNED     NOT NULL DEFAULT 0,
  dest_terminal_id    TEXT,
  dest_terminal_type  TINYINT UNSIGNED NOT NULL DEFAULT 0,
  msg_length          INT UNSIGNED     NOT NULL DEFAULT 0,
  msg_content         VARBINARY(255)   DEFAULT NULL,
  link_id             VARCHAR(20)      DEFAULT NULL,
  ih_retry            INT UNSIGNED     NOT NULL DEFAULT 3,
  ih_process          VARCHAR(64)      NOT NULL DEFAULT 'insert_cmpp_submit',
  ih_result           SMALLINT         NOT NULL DEFAULT -1,
  ih_gateway          VARCHAR(32)      DEFAULT NULL,
  ih_timestamp        TIMESTAMP        NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
);

-- jdbc.cmpp, session cmpp.receiver: each CMPP deliver (message or report) is inserted as a row
CREATE TABLE IF NOT EXISTS cmpp_deliver (
  id                  BIGINT UNSIGNED  NOT NULL AUTO_INCREMENT,
  msg_id              VARCHAR(64)      NOT NULL DEFAULT '0',
  destination_id      VARCHAR(21)      DEFAULT NULL,
  service_id          VARCHAR(10)      DEFAULT NULL,
  tp_pid              TINYINT UNSIGNED NOT NULL DEFAULT 0,
  tp_udhi             TINYINT UNSIGNED NOT NULL DEFAULT 0,
  msg_fmt             TINYINT UNSIGNED NOT NULL DEFAULT 0,
  src_terminal_id     VARCHAR(21)      DEFAULT NULL,
  src_terminal_type   TINYINT UNSIGNED DEFAULT NULL,
  registered_delivery TINYINT UNSIGNED NOT NULL DEFAULT 0,
  msg_length          INT UNSIGNED     NOT NULL DEFAULT 0,
  msg_content         VARBINARY(255)   DEFAULT NULL,
  link_id             VARCHAR(20)      DEFAULT NULL,
  msg_mr              VARCHAR(16)      DEFAULT '0',
  status              VARCHAR(7)       DEFAULT NULL,
  submit_time         VARCHAR(10)      DEFAULT NULL,
  done_time           VARCHAR(10)      DEFAULT NULL,
  dest_terminal_id    VARCHAR(21)      DEFAULT NULL,
  smsc_sequence       INT UNSIGNED     NOT NULL DEFAULT 0,
  ih_process          VARCHAR(64)      NOT NULL DEFAULT 'insert_cmpp_deliver',
  ih_gateway          VARCHAR(32)      DEFAULT NULL,
  ih_timestamp        TIMESTAMP        NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
);

-- jdbc.cmpp, session cmpp.checkup: reports of cmpp_deliver matched with their cmpp_submit rows
CREATE TABLE IF NOT EXISTS cmpp_report (
  id                  BIGINT UNSIGNED  NOT NULL AUTO_INCREMENT,
  msg_id              VARCHAR(64)      DEFAULT '0000000000000001',
  pk_total            TINYINT UNSIGNED NOT NULL DEFAULT 1,
  pk_number           TINYINT UNSIGNED NOT NULL DEFAULT 1,
  registered_delivery TINYINT UNSIGNED NOT NULL DEFAULT 0,
  msg_level           TINYINT UNSIGNED NOT NULL DEFAULT 0,
  service_id          VARCHAR(10)      DEFAULT NULL,
  fee_user_type       TINYINT UNSIGNED NOT NULL DEFAULT 0,
  fee_terminal_id     VARCHAR(21)      DEFAULT NULL,
  fee_terminal_type   TINYINT UNSIGNED NOT NULL DEFAULT 0,
  tp_pid              TINYINT UNSIGNED NOT NULL DEFAULT 0,
  tp_udhi             TINYINT UNSIGNED NOT NULL DEFAULT 0,
  msg_fmt             TINYINT UNSIGNED NOT NULL DEFAULT 15,
  msg_src             VARCHAR(6)       DEFAULT NULL,
  fee_type            VARCHAR(2)       NOT NULL DEFAULT '01',
  fee_code            VARCHAR(6)       NOT NULL DEFAULT '000000',
  valid_time          VARCHAR(17)      DEFAULT NULL,
  at_time             VARCHAR(17)      DEFAULT NULL,
  src_terminal_id     VARCHAR(21)      DEFAULT NULL,
  dest_usr_tl         INT UNSIGNED     NOT NULL DEFAULT 0,
  dest_terminal_id    TEXT,
  dest_terminal_type  TINYINT UNSIGNED NOT NULL DEFAULT 0,
  msg_length          INT UNSIGNED     NOT NULL DEFAULT 0,
  msg_content         VARBINARY(255)   DEFAULT NULL,
  link_id             VARCHAR(20)      DEFAULT NULL,
  ih_retry            INT UNSIGNED     NOT NULL DEFAULT 3,
  ih_process          VARCHAR(64)      NOT NULL DEFAULT 'insert_cmpp_submit',
  ih_result           SMALLINT         NOT NULL DEFAULT -1,
  ih_status           VARCHAR(32)      DEFAULT NULL,
  ih_gateway          VARCHAR(32)      DEFAULT NULL,
  ih_submit           TIMESTAMP        NULL DEFAULT NULL,
  ih_timestamp        TIMESTAMP        NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
);

-- jdbc.sgip, session sgip.transmitter: rows with ih_process = 'insert_sgip_submit' are sent as SGIP submits
-- (user_number ';'-separated, reserve is the link id); the session then sets msg_id, ih_process
-- ('sgip_submit_success' or 'fail_to_process') and ih_result
CREATE TABLE IF NOT EXISTS sgip_submit (
  id                   BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
  sp_number            VARCHAR(21)    NOT NULL DEFAULT '9999',
  charge_number        VARCHAR(21)    DEFAULT NULL,
  user_count           INT            NOT NULL DEFAULT 0,
  user_number          TEXT,
  corporation_id       VARCHAR(5)     NOT NULL DEFAULT '99999',
  service_type         VARCHAR(10)    DEFAULT NULL,
  fee_type             SMALLINT       NOT NULL DEFAULT 1,
  fee_value            VARCHAR(6)     NOT NULL DEFAULT '000000',
  given_value          VARCHAR(6)     NOT NULL DEFAULT '000000',
  agent_flag           SMALLINT       NOT NULL DEFAULT 1,
  mo_relate_to_mt_flag SMALLINT       NOT NULL DEFAULT 2,
  priority             SMALLINT       NOT NULL DEFAULT 0,
  expire_time          VARCHAR(16)    DEFAULT NULL,
  schedule_time        VARCHAR(16)    DEFAULT NULL,
  report_flag          SMALLINT       NOT NULL DEFAULT 2,
  tp_pid               SMALLINT       NOT NULL DEFAULT 0,
  tp_udhi              SMALLINT       NOT NULL DEFAULT 0,
  message_coding       SMALLINT       NOT NULL DEFAULT 0,
  message_type         SMALLINT       NOT NULL DEFAULT 1,
  message_length       INT            NOT NULL DEFAULT 0,
  message_content      VARBINARY(255) DEFAULT NULL,
  reserve              VARCHAR(8)     DEFAULT NULL,
  msg_id               VARCHAR(64)    DEFAULT NULL,
  ih_gateway           VARCHAR(32)    DEFAULT NULL,
  ih_process           VARCHAR(64)    NOT NULL DEFAULT 'insert_sgip_submit',
  ih_result            SMALLINT       NOT NULL DEFAULT -1,
  PRIMARY KEY (id)
);

-- jdbc.sgip, session sgip.receiver: each SGIP deliver (message, or report with is_report = 1) is inserted as a row
CREATE TABLE IF NOT EXISTS sgip_deliver (
  id                   BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
  user_number          VARCHAR(21)    DEFAULT NULL,
  tp_pid               SMALLINT       NOT NULL DEFAULT 0,
  tp_udhi              SMALLINT       NOT NULL DEFAULT 0,
  message_coding       SMALLINT       NOT NULL DEFAULT 0,
  message_length       INT            NOT NULL DEFAULT 0,
  message_content      VARBINARY(255) DEFAULT NULL,
  is_report            SMALLINT       NOT NULL DEFAULT 0,
  msg_id               VARCHAR(64)    DEFAULT NULL,
  report_type          SMALLINT       NOT NULL DEFAULT 0,
  state                SMALLINT       NOT NULL DEFAULT 0,
  error_code           SMALLINT       NOT NULL DEFAULT 0,
  reserve              VARCHAR(8)     DEFAULT NULL,
  ih_gateway           VARCHAR(32)    DEFAULT NULL,
  ih_process           VARCHAR(64)    NOT NULL DEFAULT 'insert_sgip_deliver',
  PRIMARY KEY (id)
);
