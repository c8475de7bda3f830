-- Sample objects for the Teradata database stand-in (Teradata SQL the stand-in accepts).
-- Run as user DBC: start the workbench with -Dterajdbc.init=<path of this file>, or send it
-- from a SQL editor connected to jdbc:teradata://localhost as DBC (password dbc). With
-- -Dterajdbc.dir=<folder> as well, it runs only when that folder's database is created.

CREATE DATABASE sample FROM DBC AS PERM = 100000000, SPOOL = 100000000, ACCOUNT = 'SAMPLE';
COMMENT ON DATABASE sample AS 'Sample database for the Teradata tools';
CREATE DATABASE sales FROM DBC AS PERM = 50000000;
CREATE USER sampleuser FROM sample AS PASSWORD = sample, PERM = 10000000, DEFAULT DATABASE = sample;
CREATE DATABASE qcd FROM DBC AS PERM = 10000000;
CREATE ROLE sample_reader;

DATABASE sample;

CREATE SET TABLE sample.customers ,NO FALLBACK ,
     NO BEFORE JOURNAL,
     NO AFTER JOURNAL
     (
      customer_id INTEGER NOT NULL,
      name VARCHAR(60) CHARACTER SET LATIN NOT CASESPECIFIC NOT NULL,
      city VARCHAR(40) TITLE 'City',
      created DATE FORMAT 'YYYY-MM-DD' DEFAULT DATE,
      CONSTRAINT customers_pk PRIMARY KEY (customer_id))
UNIQUE PRIMARY INDEX customers_upi (customer_id);
COMMENT ON TABLE sample.customers AS 'Customers who place orders';

CREATE MULTISET TABLE sample.products
     (
      product_id INTEGER NOT NULL PRIMARY KEY,
      title VARCHAR(80) NOT NULL,
      price DECIMAL(10,2) NOT NULL CHECK (price >= 0),
      stock SMALLINT DEFAULT 0 COMPRESS 0)
PRIMARY INDEX (product_id);

CREATE TABLE sample.orders
     (
      order_id INTEGER GENERATED ALWAYS AS IDENTITY (START WITH 1 INCREMENT BY 1),
      customer_id INTEGER NOT NULL,
      product_id INTEGER NOT NULL,
      quantity INTEGER NOT NULL,
      order_date DATE NOT NULL,
      status CHAR(1) DEFAULT 'N',
      CONSTRAINT orders_pk PRIMARY KEY (order_id),
      CONSTRAINT orders_customer_fk FOREIGN KEY (customer_id) REFERENCES sample.customers (customer_id),
      CONSTRAINT orders_product_fk FOREIGN KEY (product_id) REFERENCES sample.products (product_id),
      CONSTRAINT orders_quantity_ck CHECK (quantity > 0))
PRIMARY INDEX orders_pi (customer_id)
INDEX orders_date_ix (order_date);
COMMENT ON COLUMN sample.orders.status AS 'N new, S shipped';

CREATE INDEX products_title_ix (title) ON sample.products;

CREATE TABLE sample.order_log (order_id INTEGER, logged_at TIMESTAMP(0), note VARCHAR(100));

INSERT INTO sample.customers (customer_id, name, city, created) VALUES (1, 'Ada Lane', 'Dayton', DATE '2010-03-01');
INSERT INTO sample.customers (customer_id, name, city, created) VALUES (2, 'Ben Ortiz', 'San Diego', DATE '2011-07-15');
INSERT INTO sample.customers (customer_id, name, city, created) VALUES (3, 'Cho Park', 'Dayton', DATE '2012-01-20');
INSERT INTO sample.products VALUES (10, 'Disk array', 1200.00, 4);
INSERT INTO sample.products VALUES (20, 'Tape drive', 350.50, 12);
INSERT INTO sample.products VALUES (30, 'Node license', 99.99, 100);

CREATE TRIGGER sample.orders_audit AFTER INSERT ON sample.orders
  REFERENCING NEW AS n
  FOR EACH ROW
  (INSERT INTO sample.order_log VALUES (n.order_id, CURRENT_TIMESTAMP(0), 'order for customer ' || TRIM(n.customer_id));)
;

INSERT INTO sample.orders (customer_id, product_id, quantity, order_date, status) VALUES (1, 10, 1, DATE '2012-05-01', 'S');
INSERT INTO sample.orders (customer_id, product_id, quantity, order_date, status) VALUES (1, 30, 5, DATE '2012-05-03', 'S');
INSERT INTO sample.orders (customer_id, product_id, quantity, order_date, status) VALUES (2, 20, 2, DATE '2012-06-11', 'N');
INSERT INTO sample.orders (customer_id, product_id, quantity, order_date, status) VALUES (3, 30, 10, DATE '2012-06-12', 'N');

REPLACE VIEW sample.order_details (order_id, customer, product, quantity, amount) AS
  LOCKING ROW FOR ACCESS
  SELECT o.order_id, c.name, p.title, o.quantity, o.quantity * p.price
  FROM sample.orders o, sample.customers c, sample.products p
  WHERE o.customer_id = c.customer_id AND o.product_id = p.product_id;

CREATE MACRO sample.orders_for_customer (cust INTEGER) AS (
  SELECT order_id, product_id, quantity, order_date FROM sample.orders WHERE customer_id = :cust ORDER BY order_id;
);

REPLACE PROCEDURE sample.ship_order (IN p_order INTEGER, OUT p_status CHAR(1))
BEGIN
  UPDATE sample.orders SET status = 'S' WHERE order_id = p_order;
  SELECT status INTO :p_status FROM sample.orders WHERE order_id = p_order;
END;

REPLACE FUNCTION sample.with_tax (amount DECIMAL(10,2))
  RETURNS DECIMAL(12,2)
  LANGUAGE SQL
  CONTAINS SQL
  DETERMINISTIC
  SQL SECURITY DEFINER
  COLLATION INVOKER
  INLINE TYPE 1
  RETURN amount * 1.08;

CREATE TYPE SYSUDTLIB.money AS DECIMAL(12,2) FINAL;

CREATE JOIN INDEX sample.orders_customers_ji AS
  SELECT o.order_id, o.order_date, c.customer_id, c.name
  FROM sample.orders o, sample.customers c
  WHERE o.customer_id = c.customer_id
PRIMARY INDEX (order_id);

CREATE HASH INDEX sample.products_hi (title, price) ON sample.products BY (product_id);

CREATE TABLE sales.regions (region_id INTEGER NOT NULL PRIMARY KEY, region_name VARCHAR(40));
CREATE TABLE sales.targets (region_id INTEGER NOT NULL REFERENCES sales.regions (region_id), amount money);
INSERT INTO sales.regions VALUES (1, 'East');
INSERT INTO sales.regions VALUES (2, 'West');

GRANT SELECT ON sample TO sample_reader;
GRANT SELECT, INSERT ON sample.orders TO sampleuser WITH GRANT OPTION;
GRANT EXECUTE ON sample.orders_for_customer TO sampleuser;
GRANT sample_reader TO sampleuser;
GRANT EXECUTE PROCEDURE ON SQLJ TO sampleuser;
GRANT SELECT ON SYSXML TO sampleuser;

