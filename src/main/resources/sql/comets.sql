-- Schema of the MySQL patent database "comets" that solvenor.io.data.mysql.MySQLDB reads
-- (Derwent conversion: cited-patent years; journal base map: patent overlay; brokerage detection).
-- No code of the program creates these tables; load this file once, e.g.
--   mariadb -u root < src/main/resources/sql/comets.sql
-- and fill the tables from a patent data source.
CREATE DATABASE IF NOT EXISTS comets;
USE comets;

-- a granted patent; findYear reads the year of its application date
CREATE TABLE IF NOT EXISTS patents (
  patent_id VARCHAR(7) NOT NULL,
  app_date DATE,
  PRIMARY KEY (patent_id)
);

-- a citation from one patent to another, with the grant year of each
CREATE TABLE IF NOT EXISTS patent_citations (
  cite_from_patent_id VARCHAR(7) NOT NULL,
  cite_to_patent_id VARCHAR(7) NOT NULL,
  cite_from_patent_gyr INTEGER,
  cite_to_patent_gyr INTEGER,
  KEY (cite_from_patent_id),
  KEY (cite_to_patent_id)
);

-- the international (IPC) classes of a patent, pos = place in the patent's list
CREATE TABLE IF NOT EXISTS patent_int_classes (
  patent_id VARCHAR(7) NOT NULL,
  intl_class VARCHAR(20) NOT NULL,
  pos INTEGER,
  KEY (patent_id),
  KEY (intl_class)
);

-- the US classes of a patent, pos = place in the patent's list
CREATE TABLE IF NOT EXISTS patent_us_classes (
  patent_id VARCHAR(7) NOT NULL,
  us_class VARCHAR(20) NOT NULL,
  pos INTEGER,
  KEY (patent_id),
  KEY (us_class)
);

-- the organizations a patent is assigned to, by name as given and as normalized
CREATE TABLE IF NOT EXISTS patent_assignees (
  patent_id VARCHAR(7) NOT NULL,
  org_name VARCHAR(200),
  org_norm_name VARCHAR(200),
  app_date DATE,
  KEY (patent_id),
  KEY (org_norm_name)
);
