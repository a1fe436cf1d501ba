-- Small working replacement for the water company's server: seed data (SQLite script) for a small
-- company. CompanyServer runs it once into <dataDir>/server.db. The T_Android_* tables (and sec_pwd)
-- have the app's own cache layout, so createDb copies their rows straight
-- into a cache file; the S_* tables are the server's own.
--
-- Company: department 1; routes 101 一号线, 102 二号线, 103 三号线 (route key = 部门编码||线路编码);
-- 8 customers (meters 1/0001/01 .. 1/0008/01). Periods: 202404 (read and mostly charged) and
-- 202405 (current, unread): LoadYear answers 2024年05月|202405.
-- Operators (密码 holds the app's pStrChangeNumeric of the password):
--   001 张抄表 / 123    routes 101 102, may read and change meters
--   002 李抄表 / 456    route 103, may read, may not change meters
--   003 王收费 / 789    routes 101 102 103, no reading right (是否允许抄表 0)
--   100000 管理员 / 111111  all routes
-- Prices (单价 includes the sewage share 四级水价, see T_Android_各类用水之间的关系): code 0 非居民
-- 5.00, code 1 居民 3.00 with a yearly ladder (first 180 t; codes 3 / 4 = second 120 t at 4.00 /
-- above at 6.00), code 2 特种 12.00. 用水比例 lists percentages for codes 0,1,2 in that order.
-- Other fee code 10: 2.00 per reading. Garbage: type 1 = 5.00 a month, type 4 = 2.00 a person.

-- ================================================================ the app's tables
CREATE TABLE "T_Android_用水记录" (
    "用水年月"       INTEGER,
    "年月"           TEXT,
    "部门编码"       TEXT,
    "客户编码"       TEXT,
    "水表编码"       TEXT,
    "线路编码"       TEXT,
    "线路名称"       TEXT,
    "TID"            INTEGER,
    "抄表次序"       INTEGER,
    "总户数"         INTEGER,
    "客户名称"       TEXT,
    "助记码"         TEXT,
    "详细地址"       TEXT,
    "联系电话"       TEXT,
    "表身号"         TEXT,
    "铅封号"         TEXT,
    "老编码"         TEXT,
    "地址编码"       TEXT,
    "地址名称"       TEXT,
    "水表位置地址"   TEXT,
    "备注"           TEXT,
    "改后联系电话"   TEXT,
    "改后详细地址"   TEXT,
    "改后表身号"     TEXT,
    "改后铅封号"     TEXT,
    "改后抄表位置"   TEXT,
    "改后用水比例"   TEXT,
    "ghnfcnumber"    TEXT,
    "nfcnumber"      TEXT,
    "nfcbit"         TEXT,
    "gpsx"           REAL,
    "gpsy"           REAL,
    "cbgpsx"         TEXT NOT NULL DEFAULT '',
    "cbgpsy"         TEXT NOT NULL DEFAULT '',
    "水表规格"       INTEGER,
    "水表产地"       TEXT,
    "水表状态"       TEXT,
    "水表容量"       INTEGER,
    "是否抄表"       INTEGER,
    "状态"           INTEGER NOT NULL DEFAULT 0,
    "抄表状态"       TEXT NOT NULL DEFAULT '0',
    "收费状态"       INTEGER NOT NULL DEFAULT 0,
    "上月表数"       INTEGER,
    "本月表数"       INTEGER,
    "上月水量"       INTEGER,
    "本月水量"       INTEGER,
    "用水比例"       TEXT,
    "用水比例显示"   TEXT,
    "定量用水"       TEXT,
    "基本吨位"       INTEGER,
    "最大月份"       INTEGER,
    "用水人数"       INTEGER,
    "年度总用水量"   INTEGER,
    "上次抄表时间"   TEXT,
    "总分表关系"     TEXT NOT NULL DEFAULT '',
    "特殊用水名称"   TEXT NOT NULL DEFAULT '',
    "特殊用水水量"   INTEGER NOT NULL DEFAULT 0,
    "抄表时间"       TEXT,
    "抄表员"         TEXT,
    "垃圾费收取类型" INTEGER,
    "垃圾费收取数据" REAL,
    "征收污水比例"   INTEGER,
    "加压费单价"     REAL,
    "本月水费"       REAL DEFAULT 0,
    "污水处理费"     REAL DEFAULT 0,
    "垃圾处理费"     REAL DEFAULT 0,
    "其它费用"       REAL DEFAULT 0,
    "违约金"         REAL DEFAULT 0,
    "上次余额"       REAL DEFAULT 0,
    "上次欠费"       REAL DEFAULT 0,
    "八级水价"       REAL,
    "收费金额"       REAL DEFAULT 0,
    "本次余额"       REAL DEFAULT 0,
    "收费时间"       TEXT,
    "开票号码"       INTEGER
);
CREATE TABLE "T_Android_各类用水" (
    "用水年月" INTEGER,
    "部门编码" TEXT,
    "客户编码" TEXT,
    "水表编码" TEXT,
    "用水名称" INTEGER,  -- price code = T_Android_水价系统.编码 (inserted unquoted)
    "水量"     INTEGER
);
CREATE TABLE "T_Android_水价系统" (
    "编码"                   INTEGER,
    "用水名称"               TEXT,
    "单价"                   REAL,
    "顺序编码"               INTEGER,
    "上级编码"               INTEGER,
    "阶梯吨位"               INTEGER,  -- probed by getColumnIndex but also used in a WHERE (DbHelper.CalculationLadderMoney)
    "阶梯吨位附加水量"       INTEGER,  -- OPTIONAL (getColumnIndex)
    "按人数增加吨位"         INTEGER,  -- OPTIONAL (getColumnIndex)
    "是否按用水人数计算阶梯" INTEGER,  -- OPTIONAL (try/catch in getsfysrsjsjt)
    "二级水价"               REAL,
    "三级水价"               REAL,
    "四级水价"               REAL,
    "五级水价"               REAL,
    "六级水价"               REAL,     -- garbage fee rate (垃圾费收取类型 2)
    "七级水价"               REAL
    -- + one REAL column per distinct T_Android_其它费用名称.对应水价名称 (not deducible)
);
CREATE TABLE "T_Android_各类用水之间的关系" (
    "二级水价名称" TEXT NOT NULL DEFAULT '',
    "三级水价名称" TEXT NOT NULL DEFAULT '',
    "四级水价名称" TEXT NOT NULL DEFAULT '',
    "五级水价名称" TEXT NOT NULL DEFAULT '',
    "七级水价名称" TEXT NOT NULL DEFAULT ''
);
CREATE TABLE "T_Android_其它费用名称" (
    "编码"         INTEGER,
    "金额"         NUMERIC,  -- compared as text with "0"; NUMERIC/INTEGER keeps 0 as "0" (REAL would give "0.0")
    "对应水价名称" TEXT NOT NULL DEFAULT ''  -- name of a 水价系统 column, or ''/"null"
);
CREATE TABLE "T_Android_其它费用" (
    "用水年月" INTEGER,
    "部门编码" TEXT,
    "客户编码" TEXT,
    "水表编码" TEXT,
    "编码"     INTEGER,
    "金额"     REAL
);
CREATE TABLE "T_Android_欠费明细" (
    "用水年月"   INTEGER,
    "部门编码"   TEXT,
    "客户编码"   TEXT,
    "水表编码"   TEXT,
    "水量"       INTEGER,
    "水费"       REAL,
    "污水处理费" REAL,
    "垃圾处理费" REAL,
    "合计"       REAL
);
CREATE TABLE "T_Android_操作人员" (
    "操作员编码"   TEXT,     -- "100000" = all routes
    "姓名"         TEXT,
    "密码"         TEXT,     -- compared with pStrChangeNumeric(password)
    "线路编码"     TEXT,     -- holds 部门编码||线路编码 of 用水记录 (getWaylineInfo -> getxlmc)
    "是否允许抄表" TEXT,     -- read with getString
    "是否允许换表" TEXT      -- read with getString, compared with "0"
);
CREATE TABLE "T_Android_抄表状态" (
    "编码" TEXT,
    "名称" TEXT
);
CREATE TABLE "T_Android_特殊用水名称" (
    "编码" TEXT,
    "名称" TEXT
);
CREATE TABLE "T_Android_短信模版" (
    "说明" TEXT,
    "参数" TEXT
);
CREATE TABLE "T_Android_打印格式" (
    "打印字段"       TEXT,     -- column name of T_Android_用水记录 when 是否默认=0
    "打印格式"       TEXT,
    "打印字段显示值" TEXT,
    "是否默认"       INTEGER,  -- 0 = take value from the record
    "默认值"         TEXT,
    "打印顺序"       INTEGER
);
CREATE TABLE "T_Android_图片" (
    "ISUSING"       INTEGER,
    "IMPORTERID"    INTEGER,
    "本地路径"      TEXT,
    "用水年月_RID"  INTEGER,
    "部门编码"      TEXT,
    "客户编码"      TEXT,
    "水表编码"      TEXT
);
CREATE TABLE "sec_pwd" (
    "_id"       INTEGER PRIMARY KEY AUTOINCREMENT,
    "sec_Title" TEXT
);

-- price kinds: 顺序编码 (1,2,3) = position in 用水比例 and the 定量用水 序号; 上级编码 links ladder steps
INSERT INTO "T_Android_水价系统" (编码,用水名称,单价,顺序编码,上级编码,阶梯吨位,阶梯吨位附加水量,按人数增加吨位,是否按用水人数计算阶梯,二级水价,三级水价,四级水价,五级水价,六级水价,七级水价) VALUES (0,'非居民经营用水',5.00,1,0,0,0,0,0,0.00,0.00,1.20,0.00,0.00,0.00);
INSERT INTO "T_Android_水价系统" (编码,用水名称,单价,顺序编码,上级编码,阶梯吨位,阶梯吨位附加水量,按人数增加吨位,是否按用水人数计算阶梯,二级水价,三级水价,四级水价,五级水价,六级水价,七级水价) VALUES (1,'居民生活用水',3.00,2,0,180,0,0,0,0.00,0.00,0.90,0.00,0.00,0.00);
INSERT INTO "T_Android_水价系统" (编码,用水名称,单价,顺序编码,上级编码,阶梯吨位,阶梯吨位附加水量,按人数增加吨位,是否按用水人数计算阶梯,二级水价,三级水价,四级水价,五级水价,六级水价,七级水价) VALUES (2,'特种行业用水',12.00,3,0,0,0,0,0,0.00,0.00,1.50,0.00,0.00,0.00);
INSERT INTO "T_Android_水价系统" (编码,用水名称,单价,顺序编码,上级编码,阶梯吨位,阶梯吨位附加水量,按人数增加吨位,是否按用水人数计算阶梯,二级水价,三级水价,四级水价,五级水价,六级水价,七级水价) VALUES (3,'居民生活用水二阶',4.00,0,1,120,0,0,0,0.00,0.00,0.90,0.00,0.00,0.00);
INSERT INTO "T_Android_水价系统" (编码,用水名称,单价,顺序编码,上级编码,阶梯吨位,阶梯吨位附加水量,按人数增加吨位,是否按用水人数计算阶梯,二级水价,三级水价,四级水价,五级水价,六级水价,七级水价) VALUES (4,'居民生活用水三阶',6.00,0,1,0,0,0,0,0.00,0.00,0.90,0.00,0.00,0.00);
INSERT INTO "T_Android_各类用水之间的关系" VALUES ('', '', '污水处理费', '', '');
INSERT INTO "T_Android_其它费用名称" (编码,金额,对应水价名称) VALUES (10, 2, '');
INSERT INTO "T_Android_抄表状态" VALUES ('0', '正常');
INSERT INTO "T_Android_抄表状态" VALUES ('1', '表坏');
INSERT INTO "T_Android_抄表状态" VALUES ('2', '门锁');
INSERT INTO "T_Android_抄表状态" VALUES ('3', '表埋');
INSERT INTO "T_Android_抄表状态" VALUES ('4', '无人');
INSERT INTO "T_Android_特殊用水名称" VALUES ('01', '换表补水量');
INSERT INTO "T_Android_特殊用水名称" VALUES ('02', '管道冲洗');
INSERT INTO "T_Android_特殊用水名称" VALUES ('03', '消防用水');
INSERT INTO "T_Android_短信模版" VALUES ('抄表通知', '尊敬的@姓名(户号@客户编码)：本月表数@本月表数 上月表数@上月表数 用水@实用水量吨 水费@本月水费元 污水费@污水费元 垃圾费@垃圾处理费元 预付款@预付款元 合计应缴@总金额元。');
INSERT INTO "T_Android_短信模版" VALUES ('欠费催缴', '尊敬的@姓名(户号@客户编码)：您尚有欠费@上月欠费元 本期应缴合计@总金额元 请尽快缴纳。');
INSERT INTO "T_Android_打印格式" VALUES ('客户编码','1n','户号：',0,'',1);
INSERT INTO "T_Android_打印格式" VALUES ('客户名称','1n','户名：',0,'',2);
INSERT INTO "T_Android_打印格式" VALUES ('详细地址','1n','地址：',0,'',3);
INSERT INTO "T_Android_打印格式" VALUES ('上月表数','2sp','上月：',0,'',4);
INSERT INTO "T_Android_打印格式" VALUES ('本月表数','1n','本月：',0,'',5);
INSERT INTO "T_Android_打印格式" VALUES ('本月水量','1n','水量：',0,'',6);
INSERT INTO "T_Android_打印格式" VALUES ('本月水费','1n','水费：',0,'',7);
INSERT INTO "T_Android_打印格式" VALUES ('污水处理费','1n','污水费：',0,'',8);
INSERT INTO "T_Android_打印格式" VALUES ('垃圾处理费','1n','垃圾费：',0,'',9);
INSERT INTO "T_Android_打印格式" VALUES ('总金额','1n','合计：',1,'0.00',10);
INSERT INTO "T_Android_打印格式" VALUES ('备注','1n','',1,'请于本月25日前缴费',11);

-- operators: one row per route right (线路编码 = 部门编码||线路编码)
INSERT INTO "T_Android_操作人员" VALUES ('001', '张抄表', char(63,5,51), '101', '1', '1'); -- password 123
INSERT INTO "T_Android_操作人员" VALUES ('001', '张抄表', char(63,5,51), '102', '1', '1'); -- password 123
INSERT INTO "T_Android_操作人员" VALUES ('002', '李抄表', char(60,112,84), '103', '1', '0'); -- password 456
INSERT INTO "T_Android_操作人员" VALUES ('003', '王收费', char(121,7,13), '101', '0', '0'); -- password 789
INSERT INTO "T_Android_操作人员" VALUES ('003', '王收费', char(121,7,13), '102', '0', '0'); -- password 789
INSERT INTO "T_Android_操作人员" VALUES ('003', '王收费', char(121,7,13), '103', '0', '0'); -- password 789
INSERT INTO "T_Android_操作人员" VALUES ('100000', '管理员', char(63,8,5,60,51,112), '101', '1', '1'); -- password 111111

-- meter records, period 202404 (history: read; most charged, see S_收费记录)
INSERT INTO "T_Android_用水记录" (用水年月,年月,部门编码,客户编码,水表编码,线路编码,线路名称,TID,抄表次序,总户数,客户名称,助记码,详细地址,联系电话,表身号,铅封号,老编码,地址编码,地址名称,水表位置地址,备注,nfcbit,gpsx,gpsy,水表规格,水表产地,水表状态,水表容量,是否抄表,状态,抄表状态,收费状态,上月表数,本月表数,上月水量,本月水量,用水比例,用水比例显示,定量用水,基本吨位,最大月份,用水人数,年度总用水量,上次抄表时间,抄表时间,抄表员,垃圾费收取类型,垃圾费收取数据,征收污水比例,加压费单价,本月水费,污水处理费,垃圾处理费,其它费用,违约金,上次余额,上次欠费,八级水价,收费金额,本次余额,收费时间,开票号码) VALUES (202404,'2024年04月','1','0001','01','01','一号线',1,1,3,'张三','ZS','幸福小区1幢101室','13800000001','BS2019001','QF0100','','A01','幸福片区','幸福小区1幢101室水表井','','0',30.274100,120.155100,15,'宁波水表','正常',9999,0,2,'0',2,1185,1200,0,15,'0,100,0','居民100%','',0,202403,3,45,'2024-03-15 09:00:00','2024-04-15 09:17:00','001',1,5.00,100,0.00,31.50,13.50,5.00,2.00,0.00,0.00,0.00,0.00,62.00,10.00,'2024-04-20 10:10:00',1001);
INSERT INTO "T_Android_用水记录" (用水年月,年月,部门编码,客户编码,水表编码,线路编码,线路名称,TID,抄表次序,总户数,客户名称,助记码,详细地址,联系电话,表身号,铅封号,老编码,地址编码,地址名称,水表位置地址,备注,nfcbit,gpsx,gpsy,水表规格,水表产地,水表状态,水表容量,是否抄表,状态,抄表状态,收费状态,上月表数,本月表数,上月水量,本月水量,用水比例,用水比例显示,定量用水,基本吨位,最大月份,用水人数,年度总用水量,上次抄表时间,抄表时间,抄表员,垃圾费收取类型,垃圾费收取数据,征收污水比例,加压费单价,本月水费,污水处理费,垃圾处理费,其它费用,违约金,上次余额,上次欠费,八级水价,收费金额,本次余额,收费时间,开票号码) VALUES (202404,'2024年04月','1','0002','01','01','一号线',2,2,3,'李四','LS','幸福小区1幢102室','13800000002','BS2019002','QF0101','','A01','幸福片区','幸福小区1幢102室水表井','','0',30.274400,120.155600,15,'宁波水表','正常',9999,0,3,'0',0,840,856,0,16,'0,100,0','居民100%','',0,202403,2,154,'2024-03-15 09:00:00','2024-04-15 09:24:00','001',1,5.00,100,0.00,33.60,14.40,5.00,2.00,0.00,0.00,0.00,0.00,0.00,0.00,NULL,0);
INSERT INTO "T_Android_用水记录" (用水年月,年月,部门编码,客户编码,水表编码,线路编码,线路名称,TID,抄表次序,总户数,客户名称,助记码,详细地址,联系电话,表身号,铅封号,老编码,地址编码,地址名称,水表位置地址,备注,nfcbit,gpsx,gpsy,水表规格,水表产地,水表状态,水表容量,是否抄表,状态,抄表状态,收费状态,上月表数,本月表数,上月水量,本月水量,用水比例,用水比例显示,定量用水,基本吨位,最大月份,用水人数,年度总用水量,上次抄表时间,抄表时间,抄表员,垃圾费收取类型,垃圾费收取数据,征收污水比例,加压费单价,本月水费,污水处理费,垃圾处理费,其它费用,违约金,上次余额,上次欠费,八级水价,收费金额,本次余额,收费时间,开票号码) VALUES (202404,'2024年04月','1','0003','01','01','一号线',3,3,3,'王五商店','WWSD','幸福路12号','13800000003','BS2018017','QF0102','','A01','幸福片区','幸福路12号水表井','','0',30.275000,120.156200,15,'宁波水表','正常',9999,0,2,'0',2,3380,3420,0,40,'100,0,0','非居100%','',0,202403,0,120,'2024-03-15 09:00:00','2024-04-15 09:31:00','001',0,0.00,100,0.00,152.00,48.00,0.00,2.00,0.00,0.00,0.00,0.00,202.00,0.00,'2024-04-20 10:16:00',1002);
INSERT INTO "T_Android_用水记录" (用水年月,年月,部门编码,客户编码,水表编码,线路编码,线路名称,TID,抄表次序,总户数,客户名称,助记码,详细地址,联系电话,表身号,铅封号,老编码,地址编码,地址名称,水表位置地址,备注,nfcbit,gpsx,gpsy,水表规格,水表产地,水表状态,水表容量,是否抄表,状态,抄表状态,收费状态,上月表数,本月表数,上月水量,本月水量,用水比例,用水比例显示,定量用水,基本吨位,最大月份,用水人数,年度总用水量,上次抄表时间,抄表时间,抄表员,垃圾费收取类型,垃圾费收取数据,征收污水比例,加压费单价,本月水费,污水处理费,垃圾处理费,其它费用,违约金,上次余额,上次欠费,八级水价,收费金额,本次余额,收费时间,开票号码) VALUES (202404,'2024年04月','1','0004','01','02','二号线',4,1,3,'赵六','ZL','和平小区3幢201室','13800000004','BS2020031','QF0103','','A02','和平片区','和平小区3幢201室水表井','','0',30.280100,120.160300,15,'宁波水表','正常',9999,0,2,'0',2,500,512,0,12,'30,70,0','非居30% 居民70%','',0,202403,2,18,'2024-03-15 09:00:00','2024-04-16 09:17:00','001',1,5.00,100,0.00,32.00,12.00,5.00,2.00,0.00,0.00,0.00,0.00,51.00,0.00,'2024-04-20 10:19:00',1003);
INSERT INTO "T_Android_用水记录" (用水年月,年月,部门编码,客户编码,水表编码,线路编码,线路名称,TID,抄表次序,总户数,客户名称,助记码,详细地址,联系电话,表身号,铅封号,老编码,地址编码,地址名称,水表位置地址,备注,nfcbit,gpsx,gpsy,水表规格,水表产地,水表状态,水表容量,是否抄表,状态,抄表状态,收费状态,上月表数,本月表数,上月水量,本月水量,用水比例,用水比例显示,定量用水,基本吨位,最大月份,用水人数,年度总用水量,上次抄表时间,抄表时间,抄表员,垃圾费收取类型,垃圾费收取数据,征收污水比例,加压费单价,本月水费,污水处理费,垃圾处理费,其它费用,违约金,上次余额,上次欠费,八级水价,收费金额,本次余额,收费时间,开票号码) VALUES (202404,'2024年04月','1','0005','01','02','二号线',5,2,3,'钱七','QQ','和平小区3幢202室','13800000005','BS2016008','QF0104','','A02','和平片区','和平小区3幢202室水表井','','0',30.280500,120.160900,15,'宁波水表','正常',9999,0,2,'0',2,9978,9990,0,12,'0,100,0','居民100%','',0,202403,4,36,'2024-03-15 09:00:00','2024-04-16 09:24:00','001',4,2.00,100,0.00,25.20,10.80,8.00,2.00,0.00,0.00,0.00,0.00,50.00,4.00,'2024-04-20 10:22:00',1004);
INSERT INTO "T_Android_用水记录" (用水年月,年月,部门编码,客户编码,水表编码,线路编码,线路名称,TID,抄表次序,总户数,客户名称,助记码,详细地址,联系电话,表身号,铅封号,老编码,地址编码,地址名称,水表位置地址,备注,nfcbit,gpsx,gpsy,水表规格,水表产地,水表状态,水表容量,是否抄表,状态,抄表状态,收费状态,上月表数,本月表数,上月水量,本月水量,用水比例,用水比例显示,定量用水,基本吨位,最大月份,用水人数,年度总用水量,上次抄表时间,抄表时间,抄表员,垃圾费收取类型,垃圾费收取数据,征收污水比例,加压费单价,本月水费,污水处理费,垃圾处理费,其它费用,违约金,上次余额,上次欠费,八级水价,收费金额,本次余额,收费时间,开票号码) VALUES (202404,'2024年04月','1','0006','01','02','二号线',6,3,3,'孙八洗车行','SBXCH','和平路88号','13800000006','BS2021005','QF0105','','A02','和平片区','和平路88号水表井','','0',30.281000,120.161500,15,'宁波水表','正常',9999,0,3,'0',0,2280,2300,0,20,'0,0,100','特种100%','',0,202403,0,25,'2024-03-15 09:00:00','2024-04-16 09:31:00','001',0,0.00,100,0.00,210.00,30.00,0.00,2.00,0.00,0.00,62.00,0.00,0.00,0.00,NULL,0);
INSERT INTO "T_Android_用水记录" (用水年月,年月,部门编码,客户编码,水表编码,线路编码,线路名称,TID,抄表次序,总户数,客户名称,助记码,详细地址,联系电话,表身号,铅封号,老编码,地址编码,地址名称,水表位置地址,备注,nfcbit,gpsx,gpsy,水表规格,水表产地,水表状态,水表容量,是否抄表,状态,抄表状态,收费状态,上月表数,本月表数,上月水量,本月水量,用水比例,用水比例显示,定量用水,基本吨位,最大月份,用水人数,年度总用水量,上次抄表时间,抄表时间,抄表员,垃圾费收取类型,垃圾费收取数据,征收污水比例,加压费单价,本月水费,污水处理费,垃圾处理费,其它费用,违约金,上次余额,上次欠费,八级水价,收费金额,本次余额,收费时间,开票号码) VALUES (202404,'2024年04月','1','0007','01','03','三号线',7,1,2,'周九','ZJ','东风小区5幢301室','13800000007','BS2017044','QF0106','','A03','东风片区','东风小区5幢301室水表井','','0',30.290200,120.170100,15,'宁波水表','正常',9999,0,2,'0',2,421,430,0,9,'0,100,0','居民100%','',0,202403,1,27,'2024-03-15 09:00:00','2024-04-17 09:17:00','002',1,5.00,100,0.00,18.90,8.10,5.00,2.00,0.00,0.00,0.00,0.00,34.00,0.00,'2024-04-20 10:28:00',1005);
INSERT INTO "T_Android_用水记录" (用水年月,年月,部门编码,客户编码,水表编码,线路编码,线路名称,TID,抄表次序,总户数,客户名称,助记码,详细地址,联系电话,表身号,铅封号,老编码,地址编码,地址名称,水表位置地址,备注,nfcbit,gpsx,gpsy,水表规格,水表产地,水表状态,水表容量,是否抄表,状态,抄表状态,收费状态,上月表数,本月表数,上月水量,本月水量,用水比例,用水比例显示,定量用水,基本吨位,最大月份,用水人数,年度总用水量,上次抄表时间,抄表时间,抄表员,垃圾费收取类型,垃圾费收取数据,征收污水比例,加压费单价,本月水费,污水处理费,垃圾处理费,其它费用,违约金,上次余额,上次欠费,八级水价,收费金额,本次余额,收费时间,开票号码) VALUES (202404,'2024年04月','1','0008','01','03','三号线',8,2,2,'吴十','WS','东风小区5幢302室','13800000008','BS2017045','QF0107','','A03','东风片区','东风小区5幢302室水表井','','0',30.290600,120.170700,15,'宁波水表','正常',9999,0,2,'0',2,70,77,0,7,'0,100,0','居民100%','',0,202403,2,21,'2024-03-15 09:00:00','2024-04-17 09:24:00','002',1,5.00,100,0.00,14.70,6.30,5.00,2.00,0.00,0.00,0.00,0.00,28.00,0.00,'2024-04-20 10:31:00',1006);

-- period 202405 (current): each meter starts from its 202404 reading, nothing read or charged yet
INSERT INTO "T_Android_用水记录" (用水年月,年月,部门编码,客户编码,水表编码,线路编码,线路名称,TID,抄表次序,总户数,客户名称,助记码,详细地址,联系电话,表身号,铅封号,老编码,地址编码,地址名称,水表位置地址,备注,nfcbit,gpsx,gpsy,水表规格,水表产地,水表状态,水表容量,是否抄表,状态,抄表状态,收费状态,上月表数,本月表数,上月水量,本月水量,用水比例,用水比例显示,定量用水,基本吨位,最大月份,用水人数,年度总用水量,上次抄表时间,抄表时间,抄表员,垃圾费收取类型,垃圾费收取数据,征收污水比例,加压费单价,本月水费,污水处理费,垃圾处理费,其它费用,违约金,上次余额,上次欠费,八级水价,收费金额,本次余额,收费时间,开票号码)
SELECT 202405,'2024年05月',部门编码,客户编码,水表编码,线路编码,线路名称,TID,抄表次序,总户数,客户名称,助记码,详细地址,联系电话,表身号,铅封号,老编码,地址编码,地址名称,水表位置地址,备注,nfcbit,gpsx,gpsy,水表规格,水表产地,水表状态,水表容量,是否抄表,0,'0',0,本月表数,0,本月水量,0,用水比例,用水比例显示,定量用水,基本吨位,202404,用水人数,年度总用水量+本月水量,抄表时间,NULL,NULL,垃圾费收取类型,垃圾费收取数据,征收污水比例,加压费单价,0,0,0,0,0,0,0,八级水价,0,0,NULL,0 FROM "T_Android_用水记录" WHERE 用水年月=202404;
UPDATE "T_Android_用水记录" SET 上次余额=10.00, 上次欠费=0.00, 违约金=0.00 WHERE 用水年月=202405 AND 部门编码='1' AND 客户编码='0001' AND 水表编码='01';
UPDATE "T_Android_用水记录" SET 上次余额=0.00, 上次欠费=55.00, 违约金=1.10 WHERE 用水年月=202405 AND 部门编码='1' AND 客户编码='0002' AND 水表编码='01';
UPDATE "T_Android_用水记录" SET 上次余额=4.00, 上次欠费=0.00, 违约金=0.00 WHERE 用水年月=202405 AND 部门编码='1' AND 客户编码='0005' AND 水表编码='01';
UPDATE "T_Android_用水记录" SET 上次余额=0.00, 上次欠费=304.00, 违约金=6.08 WHERE 用水年月=202405 AND 部门编码='1' AND 客户编码='0006' AND 水表编码='01';

-- other fees and volumes of the 202404 readings
INSERT INTO "T_Android_各类用水" VALUES (202404, '1', '0001', '01', 1, 15);
INSERT INTO "T_Android_其它费用" VALUES (202404, '1', '0001', '01', 10, 2.00);
INSERT INTO "T_Android_各类用水" VALUES (202404, '1', '0002', '01', 1, 16);
INSERT INTO "T_Android_其它费用" VALUES (202404, '1', '0002', '01', 10, 2.00);
INSERT INTO "T_Android_各类用水" VALUES (202404, '1', '0003', '01', 0, 40);
INSERT INTO "T_Android_其它费用" VALUES (202404, '1', '0003', '01', 10, 2.00);
INSERT INTO "T_Android_各类用水" VALUES (202404, '1', '0004', '01', 0, 4);
INSERT INTO "T_Android_各类用水" VALUES (202404, '1', '0004', '01', 1, 8);
INSERT INTO "T_Android_其它费用" VALUES (202404, '1', '0004', '01', 10, 2.00);
INSERT INTO "T_Android_各类用水" VALUES (202404, '1', '0005', '01', 1, 12);
INSERT INTO "T_Android_其它费用" VALUES (202404, '1', '0005', '01', 10, 2.00);
INSERT INTO "T_Android_各类用水" VALUES (202404, '1', '0006', '01', 2, 20);
INSERT INTO "T_Android_其它费用" VALUES (202404, '1', '0006', '01', 10, 2.00);
INSERT INTO "T_Android_各类用水" VALUES (202404, '1', '0007', '01', 1, 9);
INSERT INTO "T_Android_其它费用" VALUES (202404, '1', '0007', '01', 10, 2.00);
INSERT INTO "T_Android_各类用水" VALUES (202404, '1', '0008', '01', 1, 7);
INSERT INTO "T_Android_其它费用" VALUES (202404, '1', '0008', '01', 10, 2.00);

-- unpaid earlier periods (their sum is the 202405 上次欠费)
INSERT INTO "T_Android_欠费明细" VALUES (202404, '1', '0002', '01', 16, 33.60, 14.40, 5.00, 55.00);
INSERT INTO "T_Android_欠费明细" VALUES (202403, '1', '0006', '01', 5, 52.50, 7.50, 0.00, 62.00);
INSERT INTO "T_Android_欠费明细" VALUES (202404, '1', '0006', '01', 20, 210.00, 30.00, 0.00, 242.00);

-- ================================================================ the server's own tables
CREATE TABLE S_抄表年月 (用水年月 INTEGER PRIMARY KEY, 显示 TEXT, 是否当前 INTEGER, 开始日 INTEGER, 结束日 INTEGER);
CREATE TABLE S_线路 (部门编码 TEXT, 线路编码 TEXT, 线路名称 TEXT, PRIMARY KEY (部门编码, 线路编码));
CREATE TABLE S_版本 (版本号 INTEGER, 是否强制更新 INTEGER, 地址 TEXT, 版本更新描述 TEXT);
CREATE TABLE S_设备 (设备号 TEXT PRIMARY KEY, 设备信息 TEXT, 最后连接时间 TEXT);
CREATE TABLE S_抄表参数 (操作员编码 TEXT NOT NULL DEFAULT '', 序号 INTEGER, 值 TEXT, 说明 TEXT, PRIMARY KEY (操作员编码, 序号));
CREATE TABLE S_收费记录 (票据号码 INTEGER PRIMARY KEY AUTOINCREMENT, 用水年月 INTEGER, 部门编码 TEXT, 客户编码 TEXT, 水表编码 TEXT,
  本次应收 REAL, 收费金额 REAL, 上次余额 REAL, 本次余额 REAL, 违约金 REAL, 收费类型 INTEGER, 收费员 TEXT, 收费时间 TEXT,
  作废 INTEGER NOT NULL DEFAULT 0, 作废人 TEXT, 作废时间 TEXT);
CREATE TABLE S_比对数据 (用水年月 INTEGER, 部门编码 TEXT, 客户编码 TEXT, 水表编码 TEXT, 用水比例 TEXT NOT NULL DEFAULT '',
  定量用水 TEXT NOT NULL DEFAULT '', 用水比例显示 TEXT NOT NULL DEFAULT '', 上月表数 TEXT NOT NULL DEFAULT '-1',
  换表水量 TEXT NOT NULL DEFAULT '0', 换表名称 TEXT NOT NULL DEFAULT '', 修改时间 TEXT,
  PRIMARY KEY (用水年月, 部门编码, 客户编码, 水表编码));
CREATE TABLE S_换表记录 (ID INTEGER PRIMARY KEY AUTOINCREMENT, 用水年月 INTEGER, 部门编码 TEXT, 客户编码 TEXT, 水表编码 TEXT,
  旧表底数 INTEGER, 新表底数 INTEGER, 换表水量 INTEGER, 操作员 TEXT, 换表时间 TEXT);
CREATE TABLE S_短信发送 (ID INTEGER PRIMARY KEY AUTOINCREMENT, 用水年月 INTEGER, 部门编码 TEXT, 客户编码 TEXT, 水表编码 TEXT,
  手机号 TEXT, 内容 TEXT, 发送时间 TEXT, 状态 TEXT);
CREATE TABLE S_抄表备注 (序号 INTEGER PRIMARY KEY, 备注 TEXT);
CREATE TABLE S_水表口径 (口径 INTEGER PRIMARY KEY);
CREATE TABLE S_水表产地 (序号 INTEGER PRIMARY KEY, 产地 TEXT);
CREATE TABLE S_设施类型 (tid INTEGER PRIMARY KEY, 名称 TEXT);
CREATE TABLE S_设施 (tid INTEGER PRIMARY KEY AUTOINCREMENT, 名称 TEXT, 地址 TEXT, 备注 TEXT, gpsx REAL, gpsy REAL, 类型 INTEGER,
  口径 INTEGER, 修改时间 TEXT); -- 口径 one of S_水表口径 (the device forms select it from that list)
CREATE TABLE S_设施修正 (ID INTEGER PRIMARY KEY AUTOINCREMENT, tid INTEGER, 名称 TEXT, 地址 TEXT, 原gpsx REAL, 原gpsy REAL,
  gpsx REAL, gpsy REAL, 备注 TEXT, 时间 TEXT);
CREATE TABLE S_上传文件 (文件名 TEXT, 大小 INTEGER, 说明 TEXT, 上传时间 TEXT);

-- reading periods: LoadYear answers 显示|用水年月 of the current one; Judesfyxcb answers 1 outside days 开始日..结束日
INSERT INTO S_抄表年月 VALUES (202404, '2024年04月', 0, 1, 31);
INSERT INTO S_抄表年月 VALUES (202405, '2024年05月', 1, 1, 31);
INSERT INTO S_线路 VALUES ('1', '01', '一号线');
INSERT INTO S_线路 VALUES ('1', '02', '二号线');
INSERT INTO S_线路 VALUES ('1', '03', '三号线');

-- app version offered by getCheckUpdate: not newer than the app's versionCode 2095 (raise 版本号 to offer an update)
INSERT INTO S_版本 VALUES (2095, 0, 'http://127.0.0.1/apk/lineCbj.apk', '修正了若干问题。');

-- getLinePeramter: 48 values by 序号 (操作员编码 '' = default; a row for an operator overrides it)
INSERT INTO S_抄表参数 VALUES ('', 0, '1', 'SFYXSF 允许收费');
INSERT INTO S_抄表参数 VALUES ('', 1, '0', 'SFQYNFC 启用NFC抄表');
INSERT INTO S_抄表参数 VALUES ('', 2, '0', 'SFQYNFCXR 允许写NFC');
INSERT INTO S_抄表参数 VALUES ('', 3, '1', 'SFYXSSFY 允许实收小于应收');
INSERT INTO S_抄表参数 VALUES ('', 4, '0', '未用');
INSERT INTO S_抄表参数 VALUES ('', 5, '0', 'SFDTXS 0=显示地图页');
INSERT INTO S_抄表参数 VALUES ('', 6, '1', 'SFTJTSYS 允许添加特殊用水');
INSERT INTO S_抄表参数 VALUES ('', 7, '0', 'sfljjs 累计计算');
INSERT INTO S_抄表参数 VALUES ('', 8, '0', '未用');
INSERT INTO S_抄表参数 VALUES ('', 9, '0', 'SFYCSYBS 隐藏上月表数');
INSERT INTO S_抄表参数 VALUES ('', 10, '0', 'SFCBSJD 1=检查抄表时间段(Judesfyxcb)');
INSERT INTO S_抄表参数 VALUES ('', 11, '0', '未用');
INSERT INTO S_抄表参数 VALUES ('', 12, '0', 'SFSBZL 1=禁止本月数小于上月数');
INSERT INTO S_抄表参数 VALUES ('', 13, '1', 'SFXSWYJ 显示违约金');
INSERT INTO S_抄表参数 VALUES ('', 14, '0', 'SFZDHC 0=按服务器年月自动缓存');
INSERT INTO S_抄表参数 VALUES ('', 15, '1', 'SFYXXGDH 允许改电话');
INSERT INTO S_抄表参数 VALUES ('', 16, '1', 'SFYXXGDZ 允许改地址');
INSERT INTO S_抄表参数 VALUES ('', 17, '1', 'SFYXXGBSH 允许改表身号');
INSERT INTO S_抄表参数 VALUES ('', 18, '0', 'SFDYCGL 打印存根联');
INSERT INTO S_抄表参数 VALUES ('', 19, '1', 'SFXGSBZT 未抄表可改状态');
INSERT INTO S_抄表参数 VALUES ('', 20, '0', 'SFXGCBSJ 1=禁止删除抄表');
INSERT INTO S_抄表参数 VALUES ('', 21, '0', 'upOffline 离线模式');
INSERT INTO S_抄表参数 VALUES ('', 22, '1', 'showline 显示线路');
INSERT INTO S_抄表参数 VALUES ('', 23, '0', '未用');
INSERT INTO S_抄表参数 VALUES ('', 24, '1', 'yblssh 比例提交后更新本地');
INSERT INTO S_抄表参数 VALUES ('', 25, '1', 'SFYXXGQFH 允许改铅封号');
INSERT INTO S_抄表参数 VALUES ('', 26, '0', 'SFYXCB (OnLineList: 1=客户名解密)');
INSERT INTO S_抄表参数 VALUES ('', 27, '1', 'SFXSWSF 显示污水费');
INSERT INTO S_抄表参数 VALUES ('', 28, '1', 'SFXSLJF 显示垃圾费');
INSERT INTO S_抄表参数 VALUES ('', 29, '1', 'SFXSQTF 显示其它费');
INSERT INTO S_抄表参数 VALUES ('', 30, '1', 'SFXSTSYS 显示特殊用水');
INSERT INTO S_抄表参数 VALUES ('', 31, '1', 'SFXSSBKJ 显示水表口径');
INSERT INTO S_抄表参数 VALUES ('', 32, '1', 'SFXSSBCD 显示水表产地');
INSERT INTO S_抄表参数 VALUES ('', 33, '1', 'SFXSHB 显示换表');
INSERT INTO S_抄表参数 VALUES ('', 34, '0', 'ljjsljf 垃圾费按期数累计');
INSERT INTO S_抄表参数 VALUES ('', 35, '0', 'wslljf 无水量也收垃圾费');
INSERT INTO S_抄表参数 VALUES ('', 36, '抄表通知单', 'print_title');
INSERT INTO S_抄表参数 VALUES ('', 37, '1', 'P_SFXSBSH 打印表身号');
INSERT INTO S_抄表参数 VALUES ('', 38, '0', 'pZtdxsz');
INSERT INTO S_抄表参数 VALUES ('', 39, '请于本月25日前缴清水费', 'pShuoMing 打印说明');
INSERT INTO S_抄表参数 VALUES ('', 40, '收费通知单', 'sf_title');
INSERT INTO S_抄表参数 VALUES ('', 41, '0', 'sfxsLbm 按老编码检索');
INSERT INTO S_抄表参数 VALUES ('', 42, '0', 'SFCBCZ');
INSERT INTO S_抄表参数 VALUES ('', 43, '', 'CBSM gps校验说明');
INSERT INTO S_抄表参数 VALUES ('', 44, '100', 'CBJL 抄表距离(米)');
INSERT INTO S_抄表参数 VALUES ('', 45, '0', 'SFQYCBJLKZ 启用抄表距离控制');
INSERT INTO S_抄表参数 VALUES ('', 46, '1', 'JCRENSHU 基础人数');
INSERT INTO S_抄表参数 VALUES ('', 47, '0', 'SFXSQB');

-- payments of 202404 (票据号码 = the bill number the app shows and prints)
INSERT INTO S_收费记录 (票据号码,用水年月,部门编码,客户编码,水表编码,本次应收,收费金额,上次余额,本次余额,违约金,收费类型,收费员,收费时间) VALUES (1001, 202404, '1', '0001', '01', 52.00, 62.00, 0.00, 10.00, 0.00, 0, '003', '2024-04-20 10:10:00');
INSERT INTO S_收费记录 (票据号码,用水年月,部门编码,客户编码,水表编码,本次应收,收费金额,上次余额,本次余额,违约金,收费类型,收费员,收费时间) VALUES (1002, 202404, '1', '0003', '01', 202.00, 202.00, 0.00, 0.00, 0.00, 0, '003', '2024-04-20 10:16:00');
INSERT INTO S_收费记录 (票据号码,用水年月,部门编码,客户编码,水表编码,本次应收,收费金额,上次余额,本次余额,违约金,收费类型,收费员,收费时间) VALUES (1003, 202404, '1', '0004', '01', 51.00, 51.00, 0.00, 0.00, 0.00, 0, '003', '2024-04-20 10:19:00');
INSERT INTO S_收费记录 (票据号码,用水年月,部门编码,客户编码,水表编码,本次应收,收费金额,上次余额,本次余额,违约金,收费类型,收费员,收费时间) VALUES (1004, 202404, '1', '0005', '01', 46.00, 50.00, 0.00, 4.00, 0.00, 0, '003', '2024-04-20 10:22:00');
INSERT INTO S_收费记录 (票据号码,用水年月,部门编码,客户编码,水表编码,本次应收,收费金额,上次余额,本次余额,违约金,收费类型,收费员,收费时间) VALUES (1005, 202404, '1', '0007', '01', 34.00, 34.00, 0.00, 0.00, 0.00, 0, '003', '2024-04-20 10:28:00');
INSERT INTO S_收费记录 (票据号码,用水年月,部门编码,客户编码,水表编码,本次应收,收费金额,上次余额,本次余额,违约金,收费类型,收费员,收费时间) VALUES (1006, 202404, '1', '0008', '01', 28.00, 28.00, 0.00, 0.00, 0.00, 0, '003', '2024-04-20 10:31:00');
INSERT INTO S_抄表备注 VALUES (1, '表前阀门漏水');
INSERT INTO S_抄表备注 VALUES (2, '水表玻璃破损');
INSERT INTO S_抄表备注 VALUES (3, '表井积水');
INSERT INTO S_抄表备注 VALUES (4, '用户不在家');
INSERT INTO S_抄表备注 VALUES (5, '估抄');
INSERT INTO S_水表口径 VALUES (15);
INSERT INTO S_水表口径 VALUES (20);
INSERT INTO S_水表口径 VALUES (25);
INSERT INTO S_水表口径 VALUES (40);
INSERT INTO S_水表口径 VALUES (50);
INSERT INTO S_水表产地 VALUES (1, '宁波水表');
INSERT INTO S_水表产地 VALUES (2, '杭州水表');
INSERT INTO S_水表产地 VALUES (3, '三川智慧');
INSERT INTO S_设施类型 VALUES (1, '消火栓');
INSERT INTO S_设施类型 VALUES (2, '阀门井');
INSERT INTO S_设施类型 VALUES (3, '检查井');
INSERT INTO S_设施 (名称,地址,备注,gpsx,gpsy,类型,口径,修改时间) VALUES ('幸福路消火栓1号', '幸福路12号门前', '', 30.275200, 120.156000, 1, 50, '2024-01-10 10:00:00');
INSERT INTO S_设施 (名称,地址,备注,gpsx,gpsy,类型,口径,修改时间) VALUES ('和平路主阀', '和平路与东风路口', 'DN200', 30.281300, 120.161800, 2, 40, '2024-01-10 10:00:00');
INSERT INTO S_设施 (名称,地址,备注,gpsx,gpsy,类型,口径,修改时间) VALUES ('东风小区检查井', '东风小区5幢北侧', '', 30.290900, 120.170500, 3, 15, '2024-01-10 10:00:00');
