// Small working replacement for the water company's server: its JDBC helper. Every query takes its
// values as parameters; rows come back as ordered column-name maps.
package companyserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Db {
	final Connection con;

	Db(Connection con) {
		this.con = con;
	}

	interface Work<T> {
		T run() throws Exception;
	}

	/** Runs work in one transaction (rolled back on any exception). */
	<T> T tx(Work<T> w) throws Exception {
		boolean auto = con.getAutoCommit();
		if (!auto) {
			return w.run(); // already inside one
		}
		con.setAutoCommit(false);
		try {
			T r = w.run();
			con.commit();
			return r;
		} catch (Exception e) {
			con.rollback();
			throw e;
		} finally {
			con.setAutoCommit(true);
		}
	}

	private PreparedStatement prep(String sql, Object... args) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}

	List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prep(sql, args); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, Object>> out = new ArrayList<>();
			while (rs.next()) {
				Map<String, Object> m = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					m.put(md.getColumnLabel(i), rs.getObject(i));
				}
				out.add(m);
			}
			return out;
		}
	}

	/** First row or null. */
	Map<String, Object> row(String sql, Object... args) throws SQLException {
		List<Map<String, Object>> r = rows(sql, args);
		return r.isEmpty() ? null : r.get(0);
	}

	/** First column of the first row, or null. */
	Object one(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prep(sql, args); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	int exec(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prep(sql, args)) {
			return ps.executeUpdate();
		}
	}

	// ---- value helpers (SQLite hands back Integer / Long / Double / String / null)

	static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	static int i(Object o) {
		if (o == null) {
			return 0;
		}
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return (int) Math.round(Double.parseDouble(o.toString().trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double d(Object o) {
		if (o == null) {
			return 0;
		}
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Money rounded to cents. */
	static double m(double v) {
		return Math.round(v * 100.0) / 100.0;
	}

	/** Money as text with two decimals ("12.50"). */
	static String f2(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", m(v) + 0.0);
	}
}
