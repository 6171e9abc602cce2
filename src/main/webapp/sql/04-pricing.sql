-- Pricing sample data (pricing job; object/property ids 65000-65999), loaded after 03-sample-data.sql.

-- The object id of the item-to-organization link rows under the DB name OBJ_ID, the column the pricing
-- code reads (CSMPricingTabEventHandler.setObjectIDsInModel, CommonFunc.getClassPointerObjId).
ALTER TABLE CDM_MI_TO_MFR_ORG ADD COLUMN OBJ_ID BIGINT GENERATED ALWAYS AS (OBJECT_ID);
ALTER TABLE CDM_SI_TO_SUPP_ORG ADD COLUMN OBJ_ID BIGINT GENERATED ALWAYS AS (OBJECT_ID);
ALTER TABLE CDM_ITEM_TO_CONS_ORG ADD COLUMN OBJ_ID BIGINT GENERATED ALWAYS AS (OBJECT_ID);

INSERT INTO XD_PROPERTY (PROP_ID, CLASS_ID, NAME, DB_NAME, DATA_TYPE, TARGET_CLASS_ID, UNIT, REQUIRED, READ_ONLY, MAX_LENGTH, VV_TYPE, SEQ, IS_KEY, AUTO_SEQ) VALUES
(65001, 135, 'Object Id', 'OBJ_ID', 'INTEGER', NULL, NULL, FALSE, TRUE, NULL, NULL, 90, FALSE, FALSE),
(65002, 136, 'Object Id', 'OBJ_ID', 'INTEGER', NULL, NULL, FALSE, TRUE, NULL, NULL, 90, FALSE, FALSE),
(65003, 137, 'Object Id', 'OBJ_ID', 'INTEGER', NULL, NULL, FALSE, TRUE, NULL, NULL, 90, FALSE, FALSE);

-- Hidden link columns on the catalog's result form (505 'Item Specification') and its item views,
-- so a selected result names the links its prices hang on. The manufacturer items view also names the row's supplier
-- link: the special price lookups for a list row (SpecialPrice.get*PriceForSupItem) are keyed on it.
INSERT INTO XD_FORM_PROPERTY (FORM_ID, PROP_ID, SEQ, LABEL, PATH, HIDDEN, READ_ONLY, SEARCHABLE) VALUES
(505, 65001, 90, NULL, 'CDM_MFR_ITEM_TO_MFR_ORG_PTR.OBJ_ID', TRUE, TRUE, FALSE),
(505, 65002, 91, NULL, 'CDM_SUPP_ITEM_TO_SUPP_ORG_PTR.OBJ_ID', TRUE, TRUE, FALSE),
(505, 65003, 92, NULL, 'CDM_ENT_ITEM_TO_CONS_ORG_PTR.OBJ_ID', TRUE, TRUE, FALSE),
(526, 65001, 90, NULL, 'CDM_MFR_ITEM_TO_MFR_ORG_PTR.OBJ_ID', TRUE, TRUE, FALSE),
(526, 65002, 91, NULL, 'CDM_SUPP_ITEM_TO_SUPP_ORG_PTR.OBJ_ID', TRUE, TRUE, FALSE),
(527, 65002, 90, NULL, 'CDM_SUPP_ITEM_TO_SUPP_ORG_PTR.OBJ_ID', TRUE, TRUE, FALSE),
(528, 65003, 90, NULL, 'CDM_ENT_ITEM_TO_CONS_ORG_PTR.OBJ_ID', TRUE, TRUE, FALSE);

-- Conversion rates of the currencies (value of one unit in USD), read by the pricing service's NormalizePrice.
ALTER TABLE CSM_UOM ADD COLUMN CONV_RATE DOUBLE;
UPDATE CSM_UOM SET CONV_RATE = 1.0 WHERE UOM_NAME = 'USD';
UPDATE CSM_UOM SET CONV_RATE = 1.1 WHERE UOM_NAME = 'EUR';
UPDATE CSM_UOM SET CONV_RATE = 1.25 WHERE UOM_NAME = 'GBP';
