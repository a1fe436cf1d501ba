// Small working replacement for the water company's server: its SOAP methods, one dispatcher over
// the server's SQLite data (the app's T_Android_* tables plus the server's own S_* tables). Reply
// formats follow what the app's readers expect; a null reply sends no <return>.
package companyserver;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Methods {
	/** A reply: value null = no <return> element (the readers' failure value). */
	static final class Reply {
		final String value;

		Reply(String value) {
			this.value = value;
		}
	}

	/** The tables a cache file (lxcache.db) holds, in the app's layout. */
	static final String[] CACHE_TABLES = { "T_Android_用水记录", "T_Android_各类用水", "T_Android_水价系统",
			"T_Android_各类用水之间的关系", "T_Android_其它费用名称", "T_Android_其它费用", "T_Android_欠费明细",
			"T_Android_操作人员", "T_Android_抄表状态", "T_Android_特殊用水名称", "T_Android_短信模版", "T_Android_打印格式",
			"T_Android_图片", "sec_pwd" };
	static final int PARAM_COUNT = 48;
	static final String ADMIN = "100000";
	private static final String KEY = Fees.KEY;

	private final Db db;
	private final File upDir;
	private final Fees fees;

	Methods(Connection con, File upDir) {
		this.db = new Db(con);
		this.upDir = upDir;
		this.fees = new Fees(db, this::param);
	}

	synchronized void close() {
		try {
			db.con.close();
		} catch (SQLException ignored) {
		}
	}

	/** Runs one remote method; null when the method is unknown. */
	synchronized Reply call(String m, String[] p) throws Exception {
		String v;
		switch (m) {
		case "getCheckUpdate": v = getCheckUpdate(p); break;
		case "LoginCheckT": v = null; break; // needs the maker's private key: the app falls back to its cache
		case "checkService": v = "true"; break;
		case "LoadYear": v = loadYear(); break;
		case "getUserCbXlLoad":
		case "getUserWayListLoad": v = userRoutes(a(p, 0), a(p, 1)); break;
		case "createDb": v = createDb(a(p, 0), a(p, 1)); break;
		case "getLinePeramter": v = linePeramter(a(p, 0)); break;
		case "Judesfyxcb": v = judesfyxcb(); break;
		case "getcbsjbdLoad": v = getcbsjbdLoad(a(p, 0), a(p, 1)); break;
		case "SaveCbinfo": v = saveCbinfo(p); break;
		case "dbToSqlNew": v = dbToSqlNew(a(p, 0), a(p, 1)); break;
		case "WaterztInfoSave": v = waterztInfoSave(p); break;
		case "updateHb": v = updateHb(p); break;
		case "updateHbtime": v = updateHbtime(a(p, 0), a(p, 1), a(p, 2)); break;
		case "getReportDataLoad": v = reportData(a(p, 1), a(p, 2)); break;
		case "getsmsinfo": v = getsmsinfo(p); break;
		case "getsmsserver": v = getsmsserver(p); break;
		case "getCustSmsInfoLoad": v = getCustSmsInfoLoad(p); break;
		case "getSmsMbInfoLoad": v = getSmsMbInfoLoad(); break;
		case "getCustYsmxLoad": v = getCustYsmxLoad(a(p, 0), a(p, 1), a(p, 2)); break;
		case "CustSfSave": v = custSfSave(p); break;
		case "fpbmzfSave": v = fpbmzfSave(a(p, 0), a(p, 1)); break;
		case "getfpxsLoad": v = getfpxsLoad(a(p, 0)); break;
		case "getCustRangeInfo": v = getCustRangeInfo(p); break;
		case "getCustYsjfInfo": v = getCustYsjfInfo(p); break;
		case "getCustqfListDetailInfo": v = getCustqfListDetailInfo(p); break;
		case "getqflbfyInfoLoad": v = getqflbfyInfoLoad(p); break;
		case "SaveCusEditinfo": v = saveCusEditinfo(p); break;
		case "getRemark": v = list("select 备注 from S_抄表备注 order by 序号"); break;
		case "CbInfoSave": v = cbInfoSave(p); break;
		case "SaveYsblInfo": v = saveYsblInfo(p); break;
		case "getSbGg": v = list("select 口径 from S_水表口径 order by 口径"); break;
		case "getSbCd": v = list("select 产地 from S_水表产地 order by 序号"); break;
		case "updateSbgg": v = updateLatest(p, "水表规格", a(p, 3).matches("\\d+") ? Integer.valueOf(a(p, 3)) : null) ? "true" : "false"; break;
		case "updateSbcd": v = updateLatest(p, "水表产地", a(p, 3).isEmpty() ? null : a(p, 3)) ? "true" : "false"; break;
		case "updateCbCixu": v = updateCbCixu(a(p, 0)); break;
		case "SavecustorderInfo": v = savecustorderInfo(a(p, 0), a(p, 1), a(p, 2)); break;
		case "SaveCustNfcInfo": v = saveCustNfcInfo(p); break;
		case "savewatergpsinfo": v = savewatergpsinfo(p); break;
		case "getTsysInfoLoad": v = json("select 编码 as code, 名称 as name from T_Android_特殊用水名称 order by rowid"); break;
		case "getWaterPriceLoad": v = json("select 编码 as code, 用水名称 as pricename, 单价 as price, 顺序编码 as orderby from T_Android_水价系统 order by rowid"); break;
		case "getCustCbtjInfo": v = getCustCbtjInfo(p); break;
		case "getcbtjhzInfoLoad": v = cbtjSummary(a(p, 0), a(p, 1), false); break;
		case "getcbtjfyInfoLoad": v = cbtjSummary(a(p, 0), a(p, 1), true); break;
		case "getSbCheckLogin": v = getSbCheckLogin(a(p, 0), a(p, 1)); break;
		case "getSbTypeInfoLoad": v = json("select tid, 名称 as name from S_设施类型 order by tid"); break;
		case "getSbggInfoLoad": v = json("select 口径 as sbgg from S_水表口径 order by 口径"); break;
		case "getSbInfoLoad": v = json("select 名称 as name, 地址 as address, 备注 as remark, gpsx, gpsy, 类型 as typeid, 口径 as calibre from S_设施 where tid=?", a(p, 0)); break;
		case "getSbRangeInfoLoad": v = getSbRangeInfoLoad(p); break;
		case "SaveGssbInfo": v = saveGssbInfo(p); break;
		case "SaveGssbXzInfo": v = saveGssbXzInfo(p); break;
		default: return null;
		}
		return new Reply(v);
	}

	// ------------------------------------------------------------------ helpers

	private static String a(String[] p, int i) {
		return i < p.length && p[i] != null ? p[i].trim() : "";
	}

	private static Integer num(String s) {
		try {
			return Integer.valueOf(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** Text that travels inside a split reply: no ',', '|' or '='. */
	private static String clean(Object o) {
		return Db.s(o).replace(',', '，').replace('|', '｜').replace('=', '＝');
	}

	/** The current reading period (LoadYear's value). */
	private Integer curYear() throws SQLException {
		Object y = db.one("select 用水年月 from S_抄表年月 where 是否当前=1 order by 用水年月 desc limit 1");
		if (y == null) {
			y = db.one("select max(用水年月) from T_Android_用水记录");
		}
		return y == null ? null : Db.i(y);
	}

	private Map<String, Object> rec(Object year, String bm, String kh, String sb) throws SQLException {
		return db.row("select * from T_Android_用水记录" + KEY, year, bm, kh, sb);
	}

	/** A meter's record for the year, or its latest record when year is null. */
	private Map<String, Object> latest(Integer year, String bm, String kh, String sb) throws SQLException {
		if (year != null) {
			return rec(year, bm, kh, sb);
		}
		return db.row("select * from T_Android_用水记录 where 部门编码=? and 客户编码=? and 水表编码=? order by 用水年月 desc limit 1", bm, kh, sb);
	}

	/** A record by the app's joined key 部门编码||客户编码||水表编码 (current period, else the latest). */
	private Map<String, Object> byKey(String key) throws SQLException {
		Map<String, Object> r = db.row("select * from T_Android_用水记录 where 部门编码||客户编码||水表编码=? and 用水年月=?", key, curYear());
		if (r == null) {
			r = db.row("select * from T_Android_用水记录 where 部门编码||客户编码||水表编码=? order by 用水年月 desc limit 1", key);
		}
		return r;
	}

	private Map<String, Object> operator(String code) throws SQLException {
		return db.row("select * from T_Android_操作人员 where 操作员编码=? limit 1", code);
	}

	/** The app's password transform (DbHelper.pStrChangeNumeric), as stored in T_Android_操作人员.密码. */
	static String encodePassword(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			int w = s.charAt(i) + i + 1;
			int t = w * w * w + w * w + w + 1;
			sb.append((char) (t % 128));
		}
		return sb.toString();
	}

	/** Line parameter idx for an operator: the operator's own row, else the default row (操作员编码 ''). */
	String param(String user, int idx) throws SQLException {
		Object v = db.one("select 值 from S_抄表参数 where 序号=? and 操作员编码 in (?, '') order by 操作员编码 desc limit 1",
				idx, user == null ? "" : user);
		return Db.s(v);
	}

	/** Joins the first column of the rows with ','; null when there are none. */
	private String list(String sql, Object... args) throws SQLException {
		List<String> out = new ArrayList<>();
		for (Map<String, Object> r : db.rows(sql, args)) {
			out.add(clean(r.values().iterator().next()));
		}
		return out.isEmpty() ? null : String.join(",", out);
	}

	/** The rows as a JSON array (values as text). */
	private String json(String sql, Object... args) throws SQLException {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> r : db.rows(sql, args)) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : r.entrySet()) {
				m.put(e.getKey(), Db.s(e.getValue()));
			}
			out.add(m);
		}
		return Json.write(out);
	}

	private static String in(int n) {
		return "(" + String.join(",", Collections.nCopies(Math.max(n, 1), "?")) + ")";
	}

	private static List<String> codes(String csv) {
		List<String> l = new ArrayList<>();
		for (String s : csv.split(",")) {
			if (!s.trim().isEmpty() && !l.contains(s.trim())) {
				l.add(s.trim());
			}
		}
		return l;
	}

	/** Amount due on a record: this period's fees plus arrears and penalty less the prepaid balance. */
	private static double owed(Map<String, Object> r) {
		if (Db.i(r.get("收费状态")) == 2) {
			return Math.max(0, -Db.d(r.get("本次余额")));
		}
		return Db.m(Db.d(r.get("本月水费")) + Db.d(r.get("污水处理费")) + Db.d(r.get("垃圾处理费")) + Db.d(r.get("其它费用"))
				+ Db.d(r.get("上次欠费")) + Db.d(r.get("违约金")) - Db.d(r.get("上次余额")));
	}

	private static boolean isRead(Map<String, Object> r) {
		int st = Db.i(r.get("状态"));
		return st == 1 || st == 3 || (st == 2 && r.get("抄表时间") != null);
	}

	/** Records a server-side change that getcbsjbdLoad hands to devices holding the record. */
	private void change(Map<String, Object> r, String col1, Object v1, String col2, Object v2, String col3, Object v3) throws SQLException {
		Object[] k = Fees.key(r);
		db.exec("insert or ignore into S_比对数据(用水年月,部门编码,客户编码,水表编码) values(?,?,?,?)", k);
		db.exec("update S_比对数据 set " + col1 + "=?, " + col2 + "=?, " + col3 + "=?, 修改时间=?" + KEY,
				Db.s(v1), Db.s(v2), Db.s(v3), now(), k[0], k[1], k[2], k[3]);
	}

	// ------------------------------------------------------------------ start, login, periods, routes

	private String getCheckUpdate(String[] p) throws SQLException {
		db.exec("insert or replace into S_设备(设备号,设备信息,最后连接时间) values(?,?,?)", a(p, 0), a(p, 1), now());
		Map<String, Object> v = db.row("select * from S_版本 order by 版本号 desc limit 1");
		if (v == null) {
			return Json.write(Json.obj("RET", 0));
		}
		return Json.write(Json.obj("RET", 100, "data", Json.obj("版本号", Db.i(v.get("版本号")),
				"是否强制更新", Db.i(v.get("是否强制更新")), "地址", Db.s(v.get("地址")), "版本更新描述", Db.s(v.get("版本更新描述")))));
	}

	private String loadYear() throws SQLException {
		Map<String, Object> y = db.row("select 显示, 用水年月 from S_抄表年月 where 是否当前=1 order by 用水年月 desc limit 1");
		return y == null ? null : clean(y.get("显示")) + "|" + Db.i(y.get("用水年月"));
	}

	private String judesfyxcb() throws SQLException {
		Map<String, Object> y = db.row("select 开始日, 结束日 from S_抄表年月 where 是否当前=1 order by 用水年月 desc limit 1");
		if (y == null) {
			return "0";
		}
		int d = LocalDate.now().getDayOfMonth();
		return d < Db.i(y.get("开始日")) || d > Db.i(y.get("结束日")) ? "1" : "0";
	}

	/** Routes (部门编码||线路编码|线路名称) the operator may read that hold records for the year. */
	private String userRoutes(String ye, String user) throws SQLException {
		Integer y = num(ye);
		if (y == null || operator(user) == null) {
			return null;
		}
		String has = " exists (select 1 from T_Android_用水记录 r where r.用水年月=? and r.部门编码||r.线路编码=l.部门编码||l.线路编码)";
		List<Map<String, Object>> rs = ADMIN.equals(user)
				? db.rows("select l.部门编码||l.线路编码 as k, l.线路名称 from S_线路 l where" + has + " order by k", y)
				: db.rows("select l.部门编码||l.线路编码 as k, l.线路名称 from S_线路 l where l.部门编码||l.线路编码 in "
						+ "(select 线路编码 from T_Android_操作人员 where 操作员编码=?) and" + has + " order by k", user, y);
		List<String> out = new ArrayList<>();
		for (Map<String, Object> r : rs) {
			out.add(clean(r.get("k")) + "|" + clean(r.get("线路名称")));
		}
		return out.isEmpty() ? null : String.join(",", out);
	}

	private String linePeramter(String user) throws SQLException {
		if (operator(user) == null) {
			return null;
		}
		String[] v = new String[PARAM_COUNT];
		Arrays.fill(v, "0");
		for (Map<String, Object> r : db.rows("select 序号, 值 from S_抄表参数 where 操作员编码 in ('', ?) order by 操作员编码", user)) {
			int i = Db.i(r.get("序号"));
			if (i >= 0 && i < PARAM_COUNT) {
				v[i] = clean(r.get("值"));
			}
		}
		if (v[PARAM_COUNT - 1].isEmpty()) {
			v[PARAM_COUNT - 1] = "0";
		}
		return String.join(",", v);
	}

	// ------------------------------------------------------------------ cache files (createDb / up / dbToSqlNew)

	/** Writes a cache file with the chosen routes' records for the year; replies "true<file name>". */
	private String createDb(String wayList, String ye) throws Exception {
		Integer y = num(ye);
		List<String> ways = codes(wayList);
		if (y == null || ways.isEmpty()) {
			return null;
		}
		String name = "lx_" + y + "_" + System.currentTimeMillis() + ".db";
		File f = new File(upDir, name);
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f.getAbsolutePath()); Statement st = c.createStatement()) {
			for (String t : CACHE_TABLES) {
				Object sql = db.one("select sql from sqlite_master where type='table' and name=?", t);
				if (sql != null) {
					st.execute(sql.toString());
				}
			}
		}
		db.exec("attach database ? as c", f.getAbsolutePath());
		try {
			db.tx(() -> {
				List<Object> args = new ArrayList<>();
				args.add(y);
				args.addAll(ways);
				db.exec("insert into c.\"T_Android_用水记录\" select * from main.\"T_Android_用水记录\" where 用水年月=? and 部门编码||线路编码 in "
						+ in(ways.size()), args.toArray());
				String same = " r.部门编码=g.部门编码 and r.客户编码=g.客户编码 and r.水表编码=g.水表编码";
				for (String t : new String[] { "T_Android_各类用水", "T_Android_其它费用" }) {
					db.exec("insert into c.\"" + t + "\" select g.* from main.\"" + t + "\" g where exists (select 1 from c.\"T_Android_用水记录\" r where r.用水年月=g.用水年月 and" + same + ")");
				}
				db.exec("insert into c.\"T_Android_欠费明细\" select g.* from main.\"T_Android_欠费明细\" g where exists (select 1 from c.\"T_Android_用水记录\" r where" + same + ")");
				db.exec("insert into c.\"T_Android_图片\" select g.* from main.\"T_Android_图片\" g where exists (select 1 from c.\"T_Android_用水记录\" r where r.用水年月=g.用水年月_RID and" + same + ")");
				for (String t : CACHE_TABLES) {
					if (!Arrays.asList("T_Android_用水记录", "T_Android_各类用水", "T_Android_其它费用", "T_Android_欠费明细", "T_Android_图片").contains(t)) {
						db.exec("insert into c.\"" + t + "\" select * from main.\"" + t + "\"");
					}
				}
				return null;
			});
		} finally {
			db.exec("detach database c");
		}
		return "true" + name;
	}

	/** The stored file a GET /up?filename= names (plain names only), or null. */
	synchronized File upFile(String name) {
		if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
			return null;
		}
		return new File(upDir, name);
	}

	/** Stores a POST /up body; header = file name (upLoadFile) or JSON with filename, ye, bmbm, ... (upLoadFileNew). */
	synchronized String storeUpload(String header, byte[] data) throws Exception {
		String name = header;
		Map<?, ?> jo = null;
		if (header.trim().startsWith("{")) {
			jo = (Map<?, ?>) Json.parse(header);
			name = Db.s(jo.get("filename"));
		}
		File f = upFile(name);
		if (f == null) {
			return "bad file name";
		}
		Files.write(f.toPath(), data);
		db.exec("insert into S_上传文件(文件名,大小,说明,上传时间) values(?,?,?,?)", name, data.length,
				jo == null ? "upLoadFile" : "upLoadFileNew " + Json.write(jo), now());
		if (jo != null && num(Db.s(jo.get("ye"))) != null) {
			db.exec("insert into T_Android_图片(ISUSING,IMPORTERID,本地路径,用水年月_RID,部门编码,客户编码,水表编码) values(1,?,?,?,?,?,?)",
					Db.i(jo.get("ccno")), Db.s(jo.get("bdlj")).isEmpty() ? name : Db.s(jo.get("bdlj")),
					num(Db.s(jo.get("ye"))), Db.s(jo.get("bmbm")), Db.s(jo.get("khbm")), Db.s(jo.get("sbbm")));
		}
		return null;
	}

	/** Reads an uploaded cache file's readings (and edits) back into the server's records. */
	private String dbToSqlNew(String filename, String user) throws Exception {
		File f = upFile(filename);
		if (f == null || !f.isFile()) {
			return "false";
		}
		List<Map<String, Object>> up;
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f.getAbsolutePath())) {
			up = new Db(c).rows("select * from T_Android_用水记录 where 状态 in (1,2,4)");
		} catch (SQLException e) {
			return "false";
		}
		int n = db.tx(() -> {
			int count = 0;
			for (Map<String, Object> u : up) {
				Map<String, Object> r = rec(u.get("用水年月"), Db.s(u.get("部门编码")), Db.s(u.get("客户编码")), Db.s(u.get("水表编码")));
				if (r == null) {
					continue;
				}
				int st = Db.i(u.get("状态"));
				if (st == 4) {
					fees.clearReading(r);
				} else if (u.get("抄表时间") != null) {
					String cby = Db.s(u.get("抄表员")).isEmpty() ? user : Db.s(u.get("抄表员"));
					fees.saveReading(r, Db.i(u.get("本月表数")), Db.i(u.get("特殊用水水量")), Db.s(u.get("特殊用水名称")), cby,
							Db.s(u.get("抄表时间")), Db.s(u.get("cbgpsx")), Db.s(u.get("cbgpsy")));
					db.exec("update T_Android_用水记录 set 抄表状态=?, 备注=?" + KEY, Db.s(u.get("抄表状态")).isEmpty() ? "0" : Db.s(u.get("抄表状态")),
							Db.s(u.get("备注")), r.get("用水年月"), r.get("部门编码"), r.get("客户编码"), r.get("水表编码"));
				} else {
					continue;
				}
				String[][] edits = { { "改后联系电话", "联系电话" }, { "改后详细地址", "详细地址" }, { "改后表身号", "表身号" }, { "改后铅封号", "铅封号" } };
				for (String[] e : edits) {
					String v = Db.s(u.get(e[0]));
					if (!v.isEmpty() && !v.equals("null")) {
						db.exec("update T_Android_用水记录 set " + e[0] + "=?, " + e[1] + "=?" + KEY, v, v,
								r.get("用水年月"), r.get("部门编码"), r.get("客户编码"), r.get("水表编码"));
					}
				}
				count++;
			}
			return count;
		});
		db.exec("update S_上传文件 set 说明=说明||? where 文件名=?", " dbToSqlNew " + user + " " + n + "条", filename);
		return "true";
	}

	// ------------------------------------------------------------------ reading

	private String saveCbinfo(String[] p) throws Exception {
		Integer y = num(a(p, 0)), bybs = num(a(p, 4)), ope = num(a(p, 6));
		Map<String, Object> op = operator(a(p, 5));
		if (y == null || bybs == null || op == null || "0".equals(Db.s(op.get("是否允许抄表")))) {
			return "0";
		}
		Map<String, Object> r = rec(y, a(p, 1), a(p, 2), a(p, 3));
		if (r == null) {
			return "0";
		}
		Integer tsys = num(a(p, 11));
		String cbsj = a(p, 12).isEmpty() ? now() : a(p, 12);
		db.tx(() -> {
			if (ope != null && ope == 1) {
				fees.clearReading(r);
			} else {
				fees.saveReading(r, bybs, tsys == null ? 0 : tsys, a(p, 10), a(p, 5), cbsj, a(p, 7), a(p, 8));
			}
			return null;
		});
		return "1";
	}

	private String getcbsjbdLoad(String ways, String ye) throws SQLException {
		List<String> w = codes(ways);
		Integer y = num(ye);
		if (w.isEmpty() || y == null) {
			return "[]";
		}
		List<Object> args = new ArrayList<>();
		args.add(y);
		args.addAll(w);
		return json("select d.部门编码 as bmcode, d.客户编码 as custcode, d.水表编码 as sbcode, d.用水比例 as ysbl, d.定量用水 as dlys, "
				+ "d.用水比例显示 as ysblxs, d.上月表数 as sbdd, d.换表水量 as hbsl, d.换表名称 as hbname from S_比对数据 d "
				+ "join T_Android_用水记录 r on r.用水年月=d.用水年月 and r.部门编码=d.部门编码 and r.客户编码=d.客户编码 and r.水表编码=d.水表编码 "
				+ "where d.用水年月=? and r.部门编码||r.线路编码 in " + in(w.size()) + " order by r.抄表次序", args.toArray());
	}

	private String waterztInfoSave(String[] p) throws SQLException {
		if (db.one("select 1 from T_Android_抄表状态 where 编码=?", a(p, 4)) == null) {
			return "0";
		}
		return db.exec("update T_Android_用水记录 set 抄表状态=?" + KEY, a(p, 4), num(a(p, 0)), a(p, 1), a(p, 2), a(p, 3)) > 0 ? "1" : "0";
	}

	/** 换表: the new meter starts at 0 (only before the meter is read this period). */
	private String updateHb(String[] p) throws Exception {
		Map<String, Object> r = rec(num(a(p, 3)), a(p, 0), a(p, 1), a(p, 2));
		Map<String, Object> op = operator(a(p, 5));
		if (r == null || isRead(r) || op == null || "0".equals(Db.s(op.get("是否允许换表")))) {
			return "0";
		}
		return db.tx(() -> {
			meterChange(r, 0, 0, a(p, 5));
			return "1";
		});
	}

	private void meterChange(Map<String, Object> r, int base, int usage, String user) throws SQLException {
		Object[] k = Fees.key(r);
		String name = usage > 0 ? Db.s(db.one("select 编码 from T_Android_特殊用水名称 where 名称 like '%换表%' limit 1")) : "";
		db.exec("insert into S_换表记录(用水年月,部门编码,客户编码,水表编码,旧表底数,新表底数,换表水量,操作员,换表时间) values(?,?,?,?,?,?,?,?,?)",
				k[0], k[1], k[2], k[3], Db.i(r.get("上月表数")), base, usage, user, now());
		db.exec("update T_Android_用水记录 set 上月表数=?, 特殊用水名称=?, 特殊用水水量=?" + KEY, base, name, usage, k[0], k[1], k[2], k[3]);
		change(r, "上月表数", base, "换表水量", usage, "换表名称", name);
	}

	private String updateHbtime(String bm, String kh, String sb) throws SQLException {
		Map<String, Object> r = latest(null, bm, kh, sb);
		if (r == null) {
			return "false";
		}
		Object id = db.one("select max(ID) from S_换表记录 where 部门编码=? and 客户编码=? and 水表编码=?", bm, kh, sb);
		if (id != null) {
			db.exec("update S_换表记录 set 换表时间=? where ID=?", now(), id);
		} else {
			db.exec("insert into S_换表记录(用水年月,部门编码,客户编码,水表编码,旧表底数,新表底数,换表水量,操作员,换表时间) values(?,?,?,?,?,?,0,'',?)",
					r.get("用水年月"), bm, kh, sb, Db.i(r.get("上月表数")), Db.i(r.get("上月表数")), now());
		}
		return "true";
	}

	/** getReportDataLoad: runs the named procedure; the 停水 one answers an array, the others an object. */
	private String reportData(String proc, String user) throws Exception {
		int sp = proc.indexOf(' ');
		String name = sp < 0 ? proc : proc.substring(0, sp);
		List<String> args = procArgs(sp < 0 ? "" : proc.substring(sp + 1));
		if (name.equals("P_APP_手机抄表_停水")) {
			Map<String, Object> r = args.size() < 2 ? null : byKey(args.get(0));
			if (r == null || args.get(1).isEmpty()) {
				return Json.write(List.of(Json.obj("RET", 101, "MSG", "未找到客户")));
			}
			db.exec("update T_Android_用水记录 set 水表状态=?" + KEY, args.get(1), r.get("用水年月"), r.get("部门编码"), r.get("客户编码"), r.get("水表编码"));
			return Json.write(List.of(Json.obj("RET", 100, "MSG", "水表状态已改为" + args.get(1))));
		}
		if (name.equals("P_AD_移动管理_修改水表底度")) {
			Integer base = args.size() > 4 ? num(args.get(4).replaceAll("\\.0+$", "")) : null;
			Map<String, Object> r = args.size() < 5 ? null : rec(num(args.get(0)), args.get(1), args.get(2), args.get(3));
			if (r == null || base == null) {
				return Json.write(Json.obj("RET", 101, "MSG", "未找到客户或底度有误"));
			}
			if (isRead(r)) {
				return Json.write(Json.obj("RET", 102, "MSG", "已抄表不能修改底度"));
			}
			Integer usage = args.size() > 5 ? num(args.get(5).replaceAll("\\.0+$", "")) : null;
			String who = args.size() > 6 ? args.get(6) : user;
			db.tx(() -> {
				meterChange(r, base, usage == null ? 0 : usage, who);
				return null;
			});
			return Json.write(Json.obj("RET", 100, "MSG", "修改成功"));
		}
		return Json.write(List.of(Json.obj("RET", 104, "MSG", "不支持的过程 " + name)));
	}

	/**
	 * Splits "a,'b''c','',12" into [a, b'c, "", 12]. An argument left out ("a,,12") is a syntax
	 * error in the server's SQL: it throws, and the call answers a fault.
	 */
	static List<String> procArgs(String s) {
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		boolean q = false, quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (q) {
				if (c == '\'') {
					if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
						cur.append('\'');
						i++;
					} else {
						q = false;
					}
				} else {
					cur.append(c);
				}
			} else if (c == '\'') {
				q = quoted = true;
			} else if (c == ',') {
				out.add(arg(cur, quoted));
				cur.setLength(0);
				quoted = false;
			} else {
				cur.append(c);
			}
		}
		if (s.trim().length() > 0) {
			out.add(arg(cur, quoted));
		}
		return out;
	}

	private static String arg(StringBuilder cur, boolean quoted) {
		String a = cur.toString().trim();
		if (a.isEmpty() && !quoted) {
			throw new IllegalArgumentException("Incorrect syntax near ','");
		}
		return a;
	}

	// ------------------------------------------------------------------ SMS

	private Map<String, Object> template(String code, String hint) throws SQLException {
		Map<String, Object> t = num(code) == null ? null : db.row("select 说明, 参数 from T_Android_短信模版 where rowid=?", num(code));
		if (t == null && hint != null) {
			t = db.row("select 说明, 参数 from T_Android_短信模版 where 说明 like ? order by rowid limit 1", "%" + hint + "%");
		}
		if (t == null) {
			t = db.row("select 说明, 参数 from T_Android_短信模版 order by rowid limit 1");
		}
		return t;
	}

	/** Fills a template's @ fields from a record as the app's getSendSmsInfo does. */
	private static String fill(String t, Map<String, Object> r) {
		double bysf = Db.d(r.get("本月水费")), ws = Db.d(r.get("污水处理费")), lj = Db.d(r.get("垃圾处理费")),
				ye = Db.d(r.get("上次余额")), qf = Db.d(r.get("上次欠费"));
		double total = bysf + ws + lj - ye + qf;
		return t.replace("@姓名", Db.s(r.get("客户名称"))).replace("@实用水量", Db.s(r.get("本月水量")))
				.replace("@客户编码", Db.s(r.get("客户编码"))).replace("@污水费", Db.f2(ws)).replace("@垃圾处理费", Db.f2(lj))
				.replace("@预付款", Db.f2(ye)).replace("@上月表数", Db.s(r.get("上月表数"))).replace("@本月表数", Db.s(r.get("本月表数")))
				.replace("@上月欠费", Db.f2(qf)).replace("@本月水费", Db.f2(bysf)).replace("@总金额", Db.f2(total))
				.replace("@产生费用", Db.f2(total + ye));
	}

	private String getsmsinfo(String[] p) throws SQLException {
		Map<String, Object> r = latest(num(a(p, 0)), a(p, 1), a(p, 2), a(p, 3));
		Map<String, Object> t = template(a(p, 4), null);
		return r == null || t == null ? null : fill(Db.s(t.get("参数")), r);
	}

	/** The server "sends" the SMS: it is composed and queued in S_短信发送. 0 = accepted. */
	private String getsmsserver(String[] p) throws SQLException {
		Map<String, Object> r = latest(num(a(p, 0)), a(p, 1), a(p, 2), a(p, 3));
		if (r == null) {
			return "1";
		}
		String phone = Db.s(r.get("联系电话"));
		Map<String, Object> t = template(a(p, 4), p.length > 4 ? null : "欠费");
		if (phone.isEmpty() || t == null) {
			return "2";
		}
		db.exec("insert into S_短信发送(用水年月,部门编码,客户编码,水表编码,手机号,内容,发送时间,状态) values(?,?,?,?,?,?,?,'已提交')",
				r.get("用水年月"), r.get("部门编码"), r.get("客户编码"), r.get("水表编码"), phone, fill(Db.s(t.get("参数")), r), now());
		return "0";
	}

	private String getCustSmsInfoLoad(String[] p) throws SQLException {
		Map<String, Object> r = latest(num(a(p, 0)), a(p, 1), a(p, 2), a(p, 3));
		if (r == null) {
			return "[]";
		}
		return Json.write(List.of(Json.obj("custname", Db.s(r.get("客户名称")), "bysl", Db.s(r.get("本月水量")),
				"custcode", Db.s(r.get("客户编码")), "wsclf", Db.f2(Db.d(r.get("污水处理费"))), "ljclf", Db.f2(Db.d(r.get("垃圾处理费"))),
				"scye", Db.f2(Db.d(r.get("上次余额"))), "sybs", Db.s(r.get("上月表数")), "bybs", Db.s(r.get("本月表数")),
				"scqf", Db.f2(Db.d(r.get("上次欠费"))), "bysf", Db.f2(Db.d(r.get("本月水费"))))));
	}

	private String getSmsMbInfoLoad() throws SQLException {
		return json("select 参数 as paramer, 说明 as tile, rowid as code from T_Android_短信模版 order by rowid");
	}

	// ------------------------------------------------------------------ charging

	private String getCustYsmxLoad(String bm, String kh, String sb) throws SQLException {
		Map<String, Object> r = latest(curYear(), bm, kh, sb);
		if (r == null) {
			r = latest(null, bm, kh, sb);
		}
		if (r == null) {
			return ",无应收信息"; // first part "" = 无应收信息
		}
		boolean paid = Db.i(r.get("收费状态")) == 2;
		String due = paid ? "0.00" : Db.f2(Math.max(0, owed(r))); // a prepaid balance larger than the fees: nothing due
		return String.join("=", clean(r.get("客户编码")), clean(r.get("客户名称")), clean(r.get("详细地址")),
				Db.s(Db.i(r.get("上月表数"))), Db.s(Db.i(r.get("本月表数"))), Db.s(Db.i(r.get("本月水量"))),
				Db.f2(Db.d(r.get("本月水费"))), Db.f2(Db.d(r.get("污水处理费"))), Db.f2(Db.d(r.get("垃圾处理费"))),
				Db.f2(Db.d(r.get("其它费用"))), Db.f2(Db.d(r.get("违约金"))), Db.f2(Db.d(r.get("上次余额"))), due, due,
				paid ? Db.f2(Db.d(r.get("本次余额"))) : "0.00");
	}

	/** Takes a payment: a new bill (票据号码) in S_收费记录, the record marked charged. Failure: "," + reason. */
	private String custSfSave(String[] p) throws Exception {
		Map<String, Object> r = byKey(a(p, 0));
		double paid = dbl(a(p, 1));
		if (r == null) {
			return ",无此客户";
		}
		if (Db.i(r.get("收费状态")) == 2) {
			return ",已收费";
		}
		if (Double.isNaN(paid) || paid <= 0) {
			return ",金额有误";
		}
		if (operator(a(p, 6)) == null) {
			return ",无此操作员";
		}
		double due = owed(r), rest = Db.m(paid - due);
		Integer kind = num(a(p, 7));
		return db.tx(() -> {
			Object[] k = Fees.key(r);
			String t = now();
			db.exec("insert into S_收费记录(用水年月,部门编码,客户编码,水表编码,本次应收,收费金额,上次余额,本次余额,违约金,收费类型,收费员,收费时间) values(?,?,?,?,?,?,?,?,?,?,?,?)",
					k[0], k[1], k[2], k[3], due, Db.m(paid), Db.d(r.get("上次余额")), rest, Db.d(r.get("违约金")), kind == null ? 0 : kind, a(p, 6), t);
			long no = Db.i(db.one("select last_insert_rowid()"));
			db.exec("update T_Android_用水记录 set 收费金额=?, 本次余额=?, 收费状态=2, 收费时间=?, 开票号码=?, "
					+ "状态=case when 状态 in (1,3) then 2 else 状态 end" + KEY, Db.m(paid), rest, t, no, k[0], k[1], k[2], k[3]);
			return String.valueOf(no);
		});
	}

	private String fpbmzfSave(String no, String user) throws Exception {
		Map<String, Object> b = db.row("select * from S_收费记录 where 票据号码=? and 作废=0", num(no));
		if (b == null) {
			return "0";
		}
		return db.tx(() -> {
			db.exec("update S_收费记录 set 作废=1, 作废人=?, 作废时间=? where 票据号码=?", user, now(), b.get("票据号码"));
			db.exec("update T_Android_用水记录 set 收费金额=0, 收费状态=0, 本次余额=0, 开票号码=0, 收费时间=null, "
					+ "状态=case when 状态=2 then (case when 抄表时间 is null then 0 else 3 end) else 状态 end" + KEY,
					b.get("用水年月"), b.get("部门编码"), b.get("客户编码"), b.get("水表编码"));
			return "1";
		});
	}

	private String getfpxsLoad(String no) throws SQLException {
		Map<String, Object> b = db.row("select * from S_收费记录 where 票据号码=?", num(no));
		if (b == null || Db.i(b.get("作废")) != 0) {
			return ",无此票据";
		}
		Map<String, Object> r = rec(b.get("用水年月"), Db.s(b.get("部门编码")), Db.s(b.get("客户编码")), Db.s(b.get("水表编码")));
		Map<String, Object> op = operator(Db.s(b.get("收费员")));
		return String.join("=", Db.s(b.get("票据号码")), clean(b.get("客户编码")), clean(b.get("水表编码")), clean(r.get("客户名称")),
				clean(r.get("详细地址")), Db.s(Db.i(r.get("上月表数"))), Db.s(Db.i(r.get("本月表数"))), Db.s(Db.i(r.get("本月水量"))),
				Db.f2(Db.d(r.get("本月水费"))), Db.f2(Db.d(r.get("污水处理费"))), Db.f2(Db.d(r.get("垃圾处理费"))),
				Db.f2(Db.d(b.get("违约金"))), Db.f2(Db.d(b.get("上次余额"))), Db.f2(Db.d(b.get("收费金额"))),
				Db.f2(Db.d(b.get("本次余额"))), op == null ? clean(b.get("收费员")) : clean(op.get("姓名")), clean(b.get("收费时间")));
	}

	// ------------------------------------------------------------------ queries

	/** Customers near a point: [ye, lat, lon, route, "0" read / "1" unread / "2" all, metres]. */
	private String getCustRangeInfo(String[] p) throws SQLException {
		Integer y = num(a(p, 0));
		double lat = dbl(a(p, 1)), lon = dbl(a(p, 2)), dist = dbl(a(p, 5));
		if (y == null) {
			y = curYear();
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> r : db.rows("select * from T_Android_用水记录 where 用水年月=? and gpsx is not null and gpsy is not null "
				+ "and (?='' or 部门编码||线路编码=?) order by 部门编码||线路编码, 抄表次序", y, a(p, 3), a(p, 3))) {
			boolean read = isRead(r);
			if (("0".equals(a(p, 4)) && !read) || ("1".equals(a(p, 4)) && read)) {
				continue;
			}
			if (!Double.isNaN(lat) && !Double.isNaN(lon) && !Double.isNaN(dist)
					&& metres(lat, lon, Db.d(r.get("gpsx")), Db.d(r.get("gpsy"))) > dist) {
				continue;
			}
			out.add(Json.obj("gpsx", Db.d(r.get("gpsx")), "gpsy", Db.d(r.get("gpsy")), "custname", Db.s(r.get("客户名称")),
					"custaddress", Db.s(r.get("详细地址")), "custcbzt", read ? "已抄" : "未抄",
					"bmcode", Db.s(r.get("部门编码")), "custcode", Db.s(r.get("客户编码")), "sbcode", Db.s(r.get("水表编码"))));
		}
		return Json.write(out);
	}

	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double r = 6378137.0, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Water use (type "0", yyyyMM range) or payments (type "1", yyyy-MM range) of one meter. */
	private String getCustYsjfInfo(String[] p) throws SQLException {
		List<Object> out = new ArrayList<>();
		if ("1".equals(a(p, 5))) {
			for (Map<String, Object> b : db.rows("select * from S_收费记录 where 部门编码=? and 客户编码=? and 水表编码=? and 作废=0 "
					+ "and substr(收费时间,1,7) between ? and ? order by 收费时间", a(p, 0), a(p, 1), a(p, 2), a(p, 3), a(p, 4))) {
				out.add(Json.obj("title", Db.s(b.get("收费时间")), "title1", Db.f2(Db.d(b.get("收费金额"))),
						"title2", Db.f2(Db.d(b.get("本次余额"))), "title3", Db.s(b.get("用水年月"))));
			}
		} else {
			for (Map<String, Object> r : db.rows("select * from T_Android_用水记录 where 部门编码=? and 客户编码=? and 水表编码=? "
					+ "and 用水年月 between ? and ? order by 用水年月", a(p, 0), a(p, 1), a(p, 2), num(a(p, 3)), num(a(p, 4)))) {
				if (!isRead(r)) {
					continue;
				}
				double fee = Db.d(r.get("本月水费")) + Db.d(r.get("污水处理费")) + Db.d(r.get("垃圾处理费")) + Db.d(r.get("其它费用"));
				out.add(Json.obj("title", Db.s(r.get("年月")), "title1", Db.s(Db.i(r.get("本月水量"))), "title2", Db.f2(fee),
						"title3", Db.s(Db.i(r.get("本月表数")))));
			}
		}
		return Json.write(out);
	}

	/** Unpaid periods of one meter: earlier arrears (T_Android_欠费明细) and this period if still due. */
	private String getCustqfListDetailInfo(String[] p) throws SQLException {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> q : db.rows("select * from T_Android_欠费明细 where 部门编码=? and 客户编码=? and 水表编码=? order by 用水年月",
				a(p, 1), a(p, 2), a(p, 3))) {
			double sf = Db.d(q.get("水费")), ws = Db.d(q.get("污水处理费")), lj = Db.d(q.get("垃圾处理费")), hj = Db.d(q.get("合计"));
			out.add(Json.obj("ysyear", Db.s(q.get("用水年月")), "sl", Db.s(Db.i(q.get("水量"))), "sf", Db.f2(sf), "wsf", Db.f2(ws),
					"ljf", Db.f2(lj), "qtfy", Db.f2(hj - sf - ws - lj), "wyj", "0.00", "yfk", "0.00", "hjmoney", Db.f2(hj)));
		}
		Map<String, Object> r = latest(num(a(p, 0)), a(p, 1), a(p, 2), a(p, 3));
		if (r != null && isRead(r) && Db.i(r.get("收费状态")) != 2) {
			double sf = Db.d(r.get("本月水费")), ws = Db.d(r.get("污水处理费")), lj = Db.d(r.get("垃圾处理费")),
					qt = Db.d(r.get("其它费用")), wyj = Db.d(r.get("违约金")), yfk = Db.d(r.get("上次余额"));
			out.add(Json.obj("ysyear", Db.s(r.get("用水年月")), "sl", Db.s(Db.i(r.get("本月水量"))), "sf", Db.f2(sf), "wsf", Db.f2(ws),
					"ljf", Db.f2(lj), "qtfy", Db.f2(qt), "wyj", Db.f2(wyj), "yfk", Db.f2(yfk), "hjmoney", Db.f2(sf + ws + lj + qt + wyj - yfk)));
		}
		return Json.write(out);
	}

	/** Customers owing money on a route, paged: [filter, year, route, start, end]; zhs/zje are the totals. */
	private String getqflbfyInfoLoad(String[] p) throws SQLException {
		Integer y = num(a(p, 1));
		String like = "%" + a(p, 0) + "%";
		List<Map<String, Object>> due = new ArrayList<>();
		double total = 0;
		for (Map<String, Object> r : db.rows("select * from T_Android_用水记录 where 用水年月=? and (?='' or 部门编码||线路编码=?) "
				+ "and (客户名称 like ? or 客户编码 like ? or 详细地址 like ? or ifnull(助记码,'') like ? or ifnull(联系电话,'') like ?) "
				+ "order by 部门编码||线路编码, 抄表次序", y == null ? curYear() : y, a(p, 2), a(p, 2), like, like, like, like, like)) {
			double o = owed(r);
			if (o > 0.004) {
				r.put("_owed", o);
				due.add(r);
				total += o;
			}
		}
		Integer start = num(a(p, 3)), end = num(a(p, 4));
		int s = start == null ? 0 : Math.max(0, start), e = end == null ? due.size() : Math.min(due.size(), end);
		List<Object> out = new ArrayList<>();
		for (int i = s; i < e; i++) {
			Map<String, Object> r = due.get(i);
			out.add(Json.obj("bmcode", Db.s(r.get("部门编码")), "custcode", Db.s(r.get("客户编码")), "sbcode", Db.s(r.get("水表编码")),
					"custname", Db.s(r.get("客户名称")), "custaddress", Db.s(r.get("详细地址")), "custphone", Db.s(r.get("联系电话")),
					"hjmoney", Db.f2((Double) r.get("_owed")), "zhs", String.valueOf(due.size()), "zje", Db.f2(total)));
		}
		return Json.write(out);
	}

	private String getCustCbtjInfo(String[] p) throws SQLException {
		Integer y = num(a(p, 0));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> r : db.rows("select * from T_Android_用水记录 where 用水年月=? and (?='' or 部门编码||线路编码=?) order by 部门编码||线路编码, 抄表次序",
				y == null ? curYear() : y, a(p, 1), a(p, 1))) {
			boolean read = isRead(r);
			if (("1".equals(a(p, 2)) && !read) || ("2".equals(a(p, 2)) && read)) {
				continue;
			}
			out.add(Json.obj("bmcode", Db.s(r.get("部门编码")), "custcode", Db.s(r.get("客户编码")), "sbcode", Db.s(r.get("水表编码")),
					"custname", Db.s(r.get("客户名称")), "cbcx", Db.s(r.get("抄表次序")), "custcbzt", read ? "已抄" : "未抄",
					"bysl", Db.s(Db.i(r.get("本月水量")))));
		}
		return Json.write(out);
	}

	/** Reading statistics of a year (and route): one total row, or one row per route when byRoute. */
	private String cbtjSummary(String ye, String way, boolean byRoute) throws SQLException {
		Integer y = num(ye);
		Map<String, double[]> acc = new LinkedHashMap<>();
		Map<String, String> names = new LinkedHashMap<>();
		for (Map<String, Object> r : db.rows("select * from T_Android_用水记录 where 用水年月=? and (?='' or 部门编码||线路编码=?) order by 部门编码||线路编码, 抄表次序",
				y == null ? curYear() : y, way, way)) {
			String k = byRoute ? Db.s(r.get("部门编码")) + Db.s(r.get("线路编码")) : "";
			names.put(k, Db.s(r.get("线路名称")));
			double[] t = acc.computeIfAbsent(k, x -> new double[8]);
			boolean read = isRead(r);
			t[0]++;
			t[1] += read ? 1 : 0;
			t[2] += Db.i(r.get("收费状态")) == 2 ? 1 : 0;
			t[3] += Db.i(r.get("本月水量"));
			t[4] += Db.d(r.get("本月水费"));
			t[5] += Db.d(r.get("污水处理费"));
			t[6] += Db.d(r.get("垃圾处理费"));
			t[7] += Db.d(r.get("其它费用"));
		}
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, double[]> e : acc.entrySet()) {
			double[] t = e.getValue();
			Map<String, Object> m = Json.obj("zhs", String.valueOf((int) t[0]), "ycb", String.valueOf((int) t[1]),
					"wcb", String.valueOf((int) (t[0] - t[1])), "ysf", String.valueOf((int) t[2]), "zsl", String.valueOf((int) t[3]),
					"sf", Db.f2(t[4]), "wsf", Db.f2(t[5]), "ljf", Db.f2(t[6]), "qtfy", Db.f2(t[7]), "zje", Db.f2(t[4] + t[5] + t[6] + t[7]));
			if (byRoute) {
				m.put("xlbm", e.getKey());
				m.put("xlmc", names.get(e.getKey()));
			}
			out.add(m);
		}
		return Json.write(out);
	}

	// ------------------------------------------------------------------ customer edits

	private String saveCusEditinfo(String[] p) throws SQLException {
		Map<String, Object> r = latest(curYear(), a(p, 0), a(p, 1), a(p, 2));
		if (r == null || operator(a(p, 5)) == null) {
			return "0";
		}
		String v = a(p, 3);
		String set;
		switch (a(p, 4)) {
		case "0": set = "改后联系电话=?, 联系电话=?"; break;
		case "1": set = "改后详细地址=?, 详细地址=?"; break;
		case "2": set = "改后表身号=?, 表身号=?"; break;
		case "3": set = "改后铅封号=?, 铅封号=?"; break;
		case "4": set = "改后抄表位置=?, 水表位置地址=?"; break;
		default: return "0";
		}
		return db.exec("update T_Android_用水记录 set " + set + KEY, v, v, r.get("用水年月"), r.get("部门编码"), r.get("客户编码"), r.get("水表编码")) > 0 ? "1" : "0";
	}

	private String cbInfoSave(String[] p) throws SQLException {
		Map<String, Object> r = latest(num(a(p, 0)), a(p, 1), a(p, 2), a(p, 3));
		if (r == null) {
			return "0";
		}
		return db.exec("update T_Android_用水记录 set 备注=?" + KEY, a(p, 4), r.get("用水年月"), r.get("部门编码"), r.get("客户编码"), r.get("水表编码")) > 0 ? "1" : "0";
	}

	/** Sets one column on a meter's current record: [bm, kh, sb, value]. */
	private boolean updateLatest(String[] p, String col, Object v) throws SQLException {
		Map<String, Object> r = latest(curYear(), a(p, 0), a(p, 1), a(p, 2));
		if (r == null || v == null) {
			return false;
		}
		return db.exec("update T_Android_用水记录 set " + col + "=?" + KEY, v, r.get("用水年月"), r.get("部门编码"), r.get("客户编码"), r.get("水表编码")) > 0;
	}

	/**
	 * Water-use ratios: [bm+kh+sb, 计算方式, 定量用水 "序号|强制|水量,...", 比例串 "编码|percent,...", "", user].
	 * Stored in the cache's forms (用水比例 aligned with the codes whose 顺序编码<>0).
	 */
	private String saveYsblInfo(String[] p) throws Exception {
		Map<String, Object> r = byKey(a(p, 0));
		if (r == null || operator(a(p, 5)) == null) {
			return "0";
		}
		List<Map<String, Object>> kinds = db.rows("select 编码, 用水名称 from T_Android_水价系统 where 顺序编码<>0 order by rowid");
		Map<Integer, Integer> pct = new LinkedHashMap<>();
		StringBuilder shown = new StringBuilder();
		int sum = 0;
		for (String slot : a(p, 3).split(",")) {
			if (slot.trim().isEmpty()) {
				continue;
			}
			String[] f = slot.split("\\|");
			Integer code = f.length == 2 ? num(f[0]) : null, v = f.length == 2 ? num(f[1]) : null;
			Map<String, Object> kind = null;
			for (Map<String, Object> k : kinds) {
				if (code != null && Db.i(k.get("编码")) == code) {
					kind = k;
				}
			}
			if (kind == null || v == null || v < 0 || pct.containsKey(code)) {
				return "0";
			}
			pct.put(code, v);
			sum += v;
			String name = Db.s(kind.get("用水名称"));
			shown.append(shown.length() > 0 ? " " : "").append(name.length() > 2 ? name.substring(0, 2) : name).append(v).append('%');
		}
		if (sum != 100) {
			return "0";
		}
		List<String> aligned = new ArrayList<>();
		for (Map<String, Object> k : kinds) {
			aligned.add(String.valueOf(pct.getOrDefault(Db.i(k.get("编码")), 0)));
		}
		List<String> steps = new ArrayList<>();
		for (String part : a(p, 2).split(",", -1)) {
			String[] f = part.split("\\|");
			steps.add(f.length == 3 ? f[0].trim() + "," + f[2].trim() + "," + f[1].trim() : "");
		}
		String dlys = a(p, 2).isEmpty() ? "" : String.join("|", steps);
		if (dlys.replace("|", "").isEmpty()) {
			dlys = "";
		}
		String ysbl = String.join(",", aligned), fixed = dlys;
		return db.tx(() -> {
			db.exec("update T_Android_用水记录 set 改后用水比例=?, 用水比例=?, 定量用水=?, 用水比例显示=?" + KEY, a(p, 3), ysbl, fixed,
					shown.toString(), r.get("用水年月"), r.get("部门编码"), r.get("客户编码"), r.get("水表编码"));
			change(r, "用水比例", ysbl, "定量用水", fixed, "用水比例显示", shown.toString());
			return "1";
		});
	}

	/** Moves the listed customers (joined keys) before (after) the target within a route of the current period. */
	private boolean reorder(String way, List<String> sel, String target, boolean after) throws Exception {
		Integer y = curYear();
		List<String> all = new ArrayList<>();
		for (Map<String, Object> r : db.rows("select 部门编码||客户编码||水表编码 as k from T_Android_用水记录 where 用水年月=? and 线路编码=? order by 抄表次序, rowid", y, way)) {
			all.add(Db.s(r.get("k")));
		}
		List<String> move = new ArrayList<>();
		for (String s : sel) {
			if (all.contains(s) && !s.equals(target) && !move.contains(s)) {
				move.add(s);
			}
		}
		if (!all.contains(target) || move.isEmpty()) {
			return false;
		}
		all.removeAll(move);
		all.addAll(all.indexOf(target) + (after ? 1 : 0), move);
		db.tx(() -> {
			for (int i = 0; i < all.size(); i++) {
				db.exec("update T_Android_用水记录 set 抄表次序=? where 用水年月=? and 线路编码=? and 部门编码||客户编码||水表编码=?", i + 1, y, way, all.get(i));
			}
			return null;
		});
		return true;
	}

	private String updateCbCixu(String text) throws Exception {
		Map<?, ?> jo;
		try {
			jo = (Map<?, ?>) Json.parse(text);
		} catch (Exception e) {
			return "0";
		}
		return reorder(Db.s(jo.get("way")), codes(Db.s(jo.get("custcodes"))), Db.s(jo.get("custcode")), Db.i(jo.get("type")) != 0) ? "1" : "0";
	}

	private String savecustorderInfo(String moved, String target, String where) throws Exception {
		Map<String, Object> r = byKey(moved);
		return r != null && reorder(Db.s(r.get("线路编码")), List.of(moved), target, "1".equals(where)) ? "1" : "0";
	}

	private String saveCustNfcInfo(String[] p) throws SQLException {
		Map<String, Object> r = latest(curYear(), a(p, 0), a(p, 1), a(p, 2));
		if (r == null) {
			return "0";
		}
		return db.exec("update T_Android_用水记录 set ghnfcnumber=?, nfcnumber=?" + KEY, a(p, 3), a(p, 3),
				r.get("用水年月"), r.get("部门编码"), r.get("客户编码"), r.get("水表编码")) > 0 ? "1" : "0";
	}

	private String savewatergpsinfo(String[] p) throws SQLException {
		double lat = dbl(a(p, 3)), lon = dbl(a(p, 4));
		if (Double.isNaN(lat) || Double.isNaN(lon)) {
			return "0";
		}
		return db.exec("update T_Android_用水记录 set gpsx=?, gpsy=? where 部门编码=? and 客户编码=? and 水表编码=? and 用水年月>=?",
				lat, lon, a(p, 0), a(p, 1), a(p, 2), curYear()) > 0 ? "1" : "0";
	}

	// ------------------------------------------------------------------ pipe-network devices (gssb)

	private String getSbCheckLogin(String user, String pass) throws SQLException {
		Map<String, Object> op = operator(user);
		if (op == null) {
			return "2";
		}
		if (db.one("select 1 from T_Android_操作人员 where 操作员编码=? and 密码=?", user, encodePassword(pass)) == null) {
			return "4";
		}
		return "0".equals(Db.s(op.get("是否允许抄表"))) ? "3" : "1";
	}

	/** Devices within a distance: [lat, lon, metres] (GssbShowMapActivity: the fix and GSSBINFO visfh). */
	private String getSbRangeInfoLoad(String[] p) throws SQLException {
		double lat = dbl(a(p, 0)), lon = dbl(a(p, 1)), dist = dbl(a(p, 2));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> s : db.rows("select * from S_设施 order by tid")) {
			if (!Double.isNaN(lat) && !Double.isNaN(lon) && !Double.isNaN(dist)
					&& metres(lat, lon, Db.d(s.get("gpsx")), Db.d(s.get("gpsy"))) > dist) {
				continue;
			}
			out.add(Json.obj("tid", Db.s(s.get("tid")), "name", Db.s(s.get("名称")), "address", Db.s(s.get("地址")),
					"remark", Db.s(s.get("备注")), "gpsx", Db.d(s.get("gpsx")), "gpsy", Db.d(s.get("gpsy")),
					"typeid", Db.s(s.get("类型")), "calibre", Db.s(s.get("口径"))));
		}
		return Json.write(out);
	}

	/** ["0" add / "1" update, tid, name, address, 口径, 类型, lat, lon, remark]. */
	private String saveGssbInfo(String[] p) throws SQLException {
		double lat = dbl(a(p, 6)), lon = dbl(a(p, 7));
		if (a(p, 2).isEmpty() || Double.isNaN(lat) || Double.isNaN(lon)
				|| db.one("select 1 from S_设施类型 where tid=?", num(a(p, 5))) == null) {
			return "0";
		}
		if ("1".equals(a(p, 0))) {
			return db.exec("update S_设施 set 名称=?, 地址=?, 口径=?, 类型=?, gpsx=?, gpsy=?, 备注=?, 修改时间=? where tid=?",
					a(p, 2), a(p, 3), num(a(p, 4)), num(a(p, 5)), lat, lon, a(p, 8), now(), num(a(p, 1))) > 0 ? "1" : "0";
		}
		db.exec("insert into S_设施(名称,地址,口径,类型,gpsx,gpsy,备注,修改时间) values(?,?,?,?,?,?,?,?)",
				a(p, 2), a(p, 3), num(a(p, 4)), num(a(p, 5)), lat, lon, a(p, 8), now());
		return "1";
	}

	/** Position correction: [tid, name, address, lat, lon, remark]; the old position is kept in S_设施修正. */
	private String saveGssbXzInfo(String[] p) throws Exception {
		Map<String, Object> s = db.row("select * from S_设施 where tid=?", num(a(p, 0)));
		double lat = dbl(a(p, 3)), lon = dbl(a(p, 4));
		if (s == null || Double.isNaN(lat) || Double.isNaN(lon)) {
			return "0";
		}
		return db.tx(() -> {
			db.exec("insert into S_设施修正(tid,名称,地址,原gpsx,原gpsy,gpsx,gpsy,备注,时间) values(?,?,?,?,?,?,?,?,?)",
					s.get("tid"), a(p, 1), a(p, 2), s.get("gpsx"), s.get("gpsy"), lat, lon, a(p, 5), now());
			db.exec("update S_设施 set 名称=coalesce(nullif(?,''),名称), 地址=coalesce(nullif(?,''),地址), gpsx=?, gpsy=?, 备注=?, 修改时间=? where tid=?",
					a(p, 1), a(p, 2), lat, lon, a(p, 5), now(), s.get("tid"));
			return "1";
		});
	}
}
