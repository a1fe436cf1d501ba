// Small working replacement for the water company's server: its fee calculation. Turns one meter
// reading into the record's volumes per price code (T_Android_各类用水), other fees (T_Android_其它费用)
// and amounts, following the rules the app's DbHelper applies to the same tables (jsdlys, SaveCbsl,
// CalculationLadderMoney, jsbcsl, jsqtfyje, jsjyfje, jscbmoney), so server and cache agree.
package companyserver;

import java.sql.SQLException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Fees {
	static final String KEY = " where 用水年月=? and 部门编码=? and 客户编码=? and 水表编码=?";

	/** Line parameter lookup (index of the getLinePeramter list) for an operator. */
	interface Params {
		String get(String user, int idx) throws SQLException;
	}

	private final Db db;
	private final Params params;

	Fees(Db db, Params params) {
		this.db = db;
		this.params = params;
	}

	static Object[] key(Map<String, Object> r) {
		return new Object[] { r.get("用水年月"), r.get("部门编码"), r.get("客户编码"), r.get("水表编码") };
	}

	/** Stores a reading (本月表数 bybs) on record r and computes its volumes and fees. */
	void saveReading(Map<String, Object> r, int bybs, int tsys, String tsysmc, String cby, String cbsj,
			String gpsx, String gpsy) throws SQLException {
		int year = Db.i(r.get("用水年月"));
		int sybs = Db.i(r.get("上月表数"));
		// merged-meter volume left on the record by a meter change counts when the new base is 0
		if (sybs == 0 && tsys == 0 && Db.i(r.get("特殊用水水量")) != 0) {
			tsys = Db.i(r.get("特殊用水水量"));
			tsysmc = Db.s(r.get("特殊用水名称"));
		}
		String sfljsj = params.get(cby, 7), ljjsljf = params.get(cby, 34), wslljf = params.get(cby, 35);
		int jcrs = Db.i(params.get(cby, 46));
		Map<Integer, Map<String, Object>> prices = new LinkedHashMap<>();
		for (Map<String, Object> p : db.rows("select * from T_Android_水价系统 order by rowid")) {
			prices.putIfAbsent(Db.i(p.get("编码")), p);
		}
		List<Integer> codes = new ArrayList<>();
		for (Map<String, Object> p : db.rows("select 编码 from T_Android_水价系统 where 顺序编码<>0 order by rowid")) {
			codes.add(Db.i(p.get("编码")));
		}

		// usage: this reading minus the last, wrapping at the meter's capacity; base tonnage; sub-meters
		int zdyf = Db.i(r.get("最大月份")), jbdw = Db.i(r.get("基本吨位"));
		int use = bybs - sybs + tsys;
		if (bybs < sybs) {
			use = Db.i(r.get("水表容量")) - sybs + bybs + tsys + 1;
		}
		if ("1".equals(sfljsj) && zdyf != 0 && year > zdyf) {
			jbdw *= monthGap(zdyf, year);
		}
		if (jbdw > use) {
			use = jbdw;
		}
		int zfbsl = subMeters(year, Db.s(r.get("总分表关系")));
		use -= zfbsl;

		LinkedHashMap<Integer, Integer> vol = new LinkedHashMap<>();
		use = fixedSteps(Db.s(r.get("定量用水")), codes, use, vol);
		if (use != 0) {
			split(Db.s(r.get("用水比例")), codes, use, vol);
			ladder(r, year, vol, prices, sfljsj, jcrs);
		}
		if (bybs > sybs) {
			balance(vol, prices, jbdw, zfbsl, bybs - sybs - zfbsl + tsys);
		}

		// other fees: fixed amounts, or a price column applied to the volume of the same code
		List<double[]> fees = new ArrayList<>();
		Set<String> priceCols = columns("T_Android_水价系统");
		for (Map<String, Object> f : db.rows("select 编码,金额,对应水价名称 from T_Android_其它费用名称 where 编码<>97 order by rowid")) {
			int code = Db.i(f.get("编码"));
			String je = Db.s(f.get("金额"));
			String col = Db.s(f.get("对应水价名称"));
			if ("null".equals(col)) {
				col = "";
			}
			if (!je.equals("0") && col.isEmpty()) {
				fees.add(new double[] { code, Db.d(je) });
			} else if (je.equals("0") && !col.isEmpty() && priceCols.contains(col)) {
				double sum = 0;
				Integer q = vol.get(code);
				if (q != null && prices.containsKey(code)) {
					sum = q * Db.d(prices.get(code).get(col));
				}
				fees.add(new double[] { code, Db.m(sum) });
			}
		}
		if (columns("T_Android_用水记录").contains("加压费单价")) {
			double jyf = Db.m(total(vol) * Db.d(r.get("加压费单价")));
			if (jyf != 0) {
				fees.add(new double[] { 97, jyf });
			}
		}

		// amounts: the sewage share is the price tier whose relation name holds 污水
		String tier = sewageTier();
		double water = 0, sewage = 0, rate = Db.d(r.get("征收污水比例")) / 100.0, tier6 = 0;
		int volume = 0;
		for (Map.Entry<Integer, Integer> e : vol.entrySet()) {
			Map<String, Object> p = prices.get(e.getKey());
			if (p == null) {
				continue;
			}
			int q = e.getValue();
			double price = Db.d(p.get("单价"));
			volume += q;
			tier6 += q * Db.d(p.get("六级水价"));
			if (tier.isEmpty()) {
				water += q * price;
			} else if (tier.equals("七级水价")) {
				water += q * price;
				sewage += q * Db.d(p.get("七级水价")) * rate;
			} else {
				water += q * (price - Db.d(p.get(tier)));
				sewage += q * Db.d(p.get(tier));
			}
		}
		double other = 0;
		for (double[] f : fees) {
			other += f[1];
		}
		Double garbage = null; // unchanged unless a garbage rule applies
		int ljlx = Db.i(r.get("垃圾费收取类型"));
		int xcyf = monthGap(zdyf, year);
		if (xcyf == 0 || "0".equals(ljjsljf)) {
			xcyf = 1;
		}
		if (ljlx != 0 && (total(vol) != 0 || "1".equals(wslljf))) {
			double data = Db.d(r.get("垃圾费收取数据"));
			if (ljlx == 1) {
				garbage = data * xcyf;
			} else if (ljlx == 2) {
				garbage = tier6 * xcyf;
			} else if (ljlx == 4) {
				int persons = r.get("用水人数") == null ? 1 : Db.i(r.get("用水人数"));
				garbage = persons * data * xcyf;
			}
		}

		Object[] k = key(r);
		db.exec("delete from T_Android_各类用水" + KEY, k);
		for (Map.Entry<Integer, Integer> e : vol.entrySet()) {
			db.exec("insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values(?,?,?,?,?,?)",
					k[0], k[1], k[2], k[3], e.getKey(), e.getValue());
		}
		db.exec("delete from T_Android_其它费用" + KEY, k);
		for (double[] f : fees) {
			db.exec("insert into T_Android_其它费用(用水年月,部门编码,客户编码,水表编码,编码,金额) values(?,?,?,?,?,?)",
					k[0], k[1], k[2], k[3], (int) f[0], f[1]);
		}
		db.exec("update T_Android_用水记录 set 本月表数=?, 本月水量=?, 本月水费=?, 污水处理费=?, 其它费用=?, "
				+ "垃圾处理费=coalesce(?,垃圾处理费), 状态=case when 状态=2 then 2 else 3 end, 抄表时间=?, 抄表员=?, "
				+ "特殊用水名称=?, 特殊用水水量=?, cbgpsx=case when ?<>'' and ?<>'' then ? else cbgpsx end, "
				+ "cbgpsy=case when ?<>'' and ?<>'' then ? else cbgpsy end" + KEY,
				bybs, volume, Db.m(water), Db.m(sewage), Db.m(other), garbage == null ? null : Db.m(garbage),
				cbsj, cby, tsysmc == null ? "" : tsysmc, tsys, gpsx, gpsy, gpsx, gpsx, gpsy, gpsy, k[0], k[1], k[2], k[3]);
	}

	/** Withdraws the reading of record r (the app's deletecbs; the server marks it unread). */
	void clearReading(Map<String, Object> r) throws SQLException {
		Object[] k = key(r);
		boolean keepMerged = Db.i(r.get("上月表数")) == 0;
		db.exec("update T_Android_用水记录 set 本月表数=0, 本月水量=0, 本月水费=0, 污水处理费=0, 垃圾处理费=0, 其它费用=0, "
				+ "状态=0, 抄表时间=null, 抄表员=null"
				+ (keepMerged ? "" : ", 特殊用水名称='', 特殊用水水量=0") + KEY, k);
		db.exec("delete from T_Android_各类用水" + KEY, k);
		db.exec("delete from T_Android_其它费用" + KEY, k);
	}

	private static int total(Map<Integer, Integer> vol) {
		int t = 0;
		for (int q : vol.values()) {
			t += q;
		}
		return t;
	}

	private Set<String> columns(String table) throws SQLException {
		Set<String> s = new TreeSet<>();
		for (Map<String, Object> c : db.rows("select name from pragma_table_info(?)", table)) {
			s.add(Db.s(c.get("name")));
		}
		return s;
	}

	/** Sum of 本月水量 of the sub-meters named in 总分表关系 ("1AB02": department 1, customer AB, meter 02). */
	private int subMeters(int year, String rel) throws SQLException {
		int sum = 0;
		rel = rel.trim();
		if (rel.isEmpty() || rel.equals("null")) {
			return 0;
		}
		for (String c : rel.split(",")) {
			c = c.trim();
			if (c.length() < 3) {
				continue;
			}
			sum += Db.i(db.one("select 本月水量 from T_Android_用水记录" + KEY, year, c.substring(0, 1),
					c.substring(1, c.length() - 2), c.substring(c.length() - 2)));
		}
		return sum;
	}

	/** 定量用水 "序号,水量,强制|序号,水量,强制": fixed steps charged first; returns the usage left. */
	private static int fixedSteps(String dlys, List<Integer> codes, int use, Map<Integer, Integer> vol) {
		if (dlys.isEmpty() || dlys.equals("null")) {
			return use;
		}
		if (dlys.trim().endsWith("|")) {
			dlys = dlys + ",";
		}
		String[] parts = dlys.split("\\|");
		for (int i = 0; i < parts.length && i < 2; i++) {
			if (parts[i].isEmpty() || parts[i].equals(",")) {
				continue;
			}
			String[] f = parts[i].split(",");
			int xh = Integer.parseInt(f[0].trim()), sl = Integer.parseInt(f[1].trim()), qz = Integer.parseInt(f[2].trim());
			if (xh == 0 || sl == 0) {
				continue;
			}
			int q;
			if (sl > use) {
				q = qz == 0 ? sl : use;
				use = 0;
			} else {
				q = sl;
				use -= sl;
			}
			vol.merge(codes.get(xh - 1), q, Integer::sum);
		}
		return use;
	}

	/** 用水比例 "30,70,0": percentages aligned with the codes whose 顺序编码<>0; empty = all to the first. */
	private static void split(String ratio, List<Integer> codes, int use, Map<Integer, Integer> vol) {
		if (ratio.isEmpty()) {
			if (use != 0) {
				vol.merge(codes.get(0), use, Integer::sum);
			}
			return;
		}
		String[] a = ratio.split(",");
		int taken = 0;
		for (int i = 0; i < a.length && taken < 4; i++) {
			if (a[i].equals("0")) {
				continue;
			}
			taken++;
			double w = Integer.parseInt(a[i].trim()) * 0.01;
			int q = (int) Math.round(use * w);
			if (q != 0) {
				vol.merge(codes.get(i), q, Integer::sum);
			}
		}
	}

	/**
	 * Step prices: the smallest non-zero 上级编码 is the first step's code; its children are the
	 * second (阶梯吨位<>0) and third steps. Step sizes are yearly, less 年度总用水量 already used.
	 */
	private void ladder(Map<String, Object> r, int year, Map<Integer, Integer> vol,
			Map<Integer, Map<String, Object>> prices, String sfljsj, int jcrs) throws SQLException {
		int jtbm1 = Db.i(db.one("select min(上级编码) from T_Android_水价系统 where 上级编码<>0"));
		if (jtbm1 == 0 || !prices.containsKey(jtbm1)) {
			return;
		}
		int zdyf = Db.i(r.get("最大月份"));
		int ysrs = Db.i(r.get("用水人数"));
		if (ysrs == 0) {
			ysrs = 1;
		}
		int bnf = Db.i(r.get("年度总用水量"));
		int xcyf = Math.max(1, monthGap(zdyf, year));
		Map<String, Object> p1 = prices.get(jtbm1);
		int jtdw1 = Db.i(p1.get("阶梯吨位")), fj1 = Db.i(p1.get("阶梯吨位附加水量")), rszjsl = Db.i(p1.get("按人数增加吨位"));
		int jtdw2 = 0, jtbm2 = 0, fj2 = 0, jtbm3 = 0;
		for (Map<String, Object> c : db.rows("select * from T_Android_水价系统 where 上级编码=? and 阶梯吨位<>0 order by rowid", jtbm1)) {
			jtdw2 = Db.i(c.get("阶梯吨位"));
			jtbm2 = Db.i(c.get("编码"));
			fj2 = Db.i(c.get("阶梯吨位附加水量"));
		}
		for (Map<String, Object> c : db.rows("select 编码 from T_Android_水价系统 where 上级编码=? and 编码<>? order by rowid", jtbm1, jtbm2)) {
			jtbm3 = Db.i(c.get("编码"));
		}
		if (jtdw1 == 0) {
			return;
		}
		int days = -1;
		Object last = r.get("上次抄表时间");
		if (last != null && last.toString().length() >= 10) {
			try {
				days = (int) Math.abs(ChronoUnit.DAYS.between(LocalDate.parse(last.toString().substring(0, 10)), LocalDate.now()));
			} catch (Exception e) {
				days = 0;
			}
		}
		int jtsl1 = vol.getOrDefault(jtbm1, 0);
		boolean s1 = perPerson(prices.get(jtbm1)), s2 = perPerson(prices.get(jtbm2));
		if (jtdw1 > bnf) {
			jtdw1 -= bnf;
		} else {
			jtdw2 = jtdw1 + jtdw2 > bnf ? jtdw1 + jtdw2 - bnf : 0;
			jtdw1 = 0;
		}
		if ("1".equals(sfljsj)) {
			if (days == -1) {
				jtdw1 = s1 ? jtdw1 * xcyf + (ysrs - jcrs) * rszjsl : jtdw1 * xcyf;
				jtdw2 = s2 ? jtdw2 * xcyf * ysrs : jtdw2 * xcyf;
			} else {
				days = Math.max(days, 30);
				jtdw1 = (int) Math.round(jtdw1 * xcyf * (s1 ? ysrs : 1) / 30.0 * days);
				if (jtsl1 <= jtdw1) {
					jtdw1 = jtsl1;
				} else {
					jtdw2 = (int) Math.round(jtdw2 * xcyf * (s2 ? ysrs : 1) / 30.0 * days);
				}
			}
		} else if (days == -1) {
			jtdw1 = (s1 ? jtdw1 * ysrs : jtdw1) + fj1;
			jtdw2 = (s2 ? jtdw2 * ysrs : jtdw2) + fj2;
		} else {
			days = Math.max(days, 30);
			if (s1) {
				jtdw1 = (int) Math.round(jtdw1 * ysrs / 30.0 * days);
			}
			if (jtsl1 <= jtdw1) {
				jtdw1 = jtsl1;
			} else {
				if (s2) {
					jtdw2 = (int) Math.round(jtdw2 * xcyf * ysrs / 30.0 * days);
				}
				if (jtdw1 < jtsl1 && jtsl1 <= jtdw2) {
					jtdw2 = jtsl1 - jtdw1;
				}
			}
		}
		if (jtsl1 > jtdw1) {
			vol.put(jtbm1, jtdw1);
			int sl1 = jtsl1 - jtdw1;
			if (sl1 > jtdw2) {
				vol.merge(jtbm2, jtdw2, Integer::sum);
				if (sl1 - jtdw2 > 0) {
					vol.merge(jtbm3, sl1 - jtdw2, Integer::sum);
				}
			} else {
				vol.merge(jtbm2, sl1, Integer::sum);
			}
		}
	}

	private static boolean perPerson(Map<String, Object> p) {
		return p != null && Db.i(p.get("是否按用水人数计算阶梯")) == 1;
	}

	/** Months from one yyyymm to another, as the app counts them. */
	private static int monthGap(int from, int to) {
		return (to / 100 * 12 + to % 100) - (from / 100 * 12 + from % 100);
	}

	/** Makes the split volumes add up to the metered usage again (rounding of ratios, base tonnage). */
	private static void balance(LinkedHashMap<Integer, Integer> vol, Map<Integer, Map<String, Object>> prices,
			int jbdw, int zfbsl, int metered) {
		int sum = 0;
		for (Map.Entry<Integer, Integer> e : vol.entrySet()) {
			if (prices.containsKey(e.getKey())) {
				sum += e.getValue();
			}
		}
		if (jbdw != 0) {
			if (jbdw > sum) {
				int d = jbdw - zfbsl - sum;
				Integer c = pick(vol, prices, true, true);
				if (d != 0 && c != null) {
					vol.merge(c, d, Integer::sum);
				}
			} else if (jbdw < sum && metered != sum) {
				int d = sum - metered;
				Integer c = pick(vol, prices, true, d < 0);
				if (c != null) {
					vol.merge(c, -d, Integer::sum);
				}
			}
		} else if (metered != sum) {
			int d = sum - metered;
			Integer c = pick(vol, prices, false, d < 0);
			if (c != null) {
				vol.merge(c, -d, Integer::sum);
			}
		}
	}

	/** The code with the highest (or lowest) unit price among the record's volumes. */
	private static Integer pick(Map<Integer, Integer> vol, Map<Integer, Map<String, Object>> prices,
			boolean nonZeroOnly, boolean highest) {
		Integer best = null;
		double bp = 0;
		for (Integer c : vol.keySet()) {
			Map<String, Object> p = prices.get(c);
			if (p == null) {
				continue;
			}
			double price = Db.d(p.get("单价"));
			if (nonZeroOnly && price == 0) {
				continue;
			}
			if (best == null || (highest ? price >= bp : price <= bp)) {
				best = c;
				bp = price;
			}
		}
		return best;
	}

	/** The price column holding the sewage share (last relation row naming 污水 wins), or "". */
	private String sewageTier() throws SQLException {
		String tier = "";
		String[][] cols = { { "二级水价名称", "二级水价" }, { "三级水价名称", "三级水价" }, { "四级水价名称", "四级水价" },
				{ "五级水价名称", "五级水价" }, { "七级水价名称", "七级水价" } };
		for (Map<String, Object> rel : db.rows("select * from T_Android_各类用水之间的关系 order by rowid")) {
			for (String[] c : cols) {
				if (Db.s(rel.get(c[0])).contains("污水")) {
					tier = c[1];
					break;
				}
			}
		}
		return tier;
	}
}
