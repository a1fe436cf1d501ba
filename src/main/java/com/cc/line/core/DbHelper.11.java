package com.cc.line.core;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import com.king.photo.util.ImageItem;
import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

	SQLiteDatabase db = getReadableDatabase();

	/**
	 * Loads the images stored for one water meter in the given month.
	 */
	public List<ImageItem> queryImage(int year, String bmcode, String custcode, String sbbm) {
		List<ImageItem> imgs = new ArrayList<>();

		try {
			// Every method reopens the shared handle when it has been closed, so the helper stays
			// usable after a close.
			if (!db.isOpen()) {
				db = this.getReadableDatabase();
			}

			String wsql = "select * from T_Android_图片 where 用水年月_RID= " + year + " and 部门编码=? and 客户编码=? and 水表编码=?";

			Cursor cursor = db.rawQuery(wsql, new String[] { String.valueOf(bmcode), String.valueOf(custcode), String.valueOf(sbbm) });
			while (cursor.moveToNext()) {
				String imagePath = cursor.getString(cursor.getColumnIndex("本地路径"));
				ImageItem im = new ImageItem();
				// decodeFile gives null for a missing or unreadable file; the item is still added
				// with its path, so callers must allow a null bitmap.
				im.setBitmap(BitmapFactory.decodeFile(imagePath));
				im.setImagePath(imagePath);
				imgs.add(im);

			}
			cursor.close();
		} catch (Exception ex) {
		}

		// On any exception, the images read before the failure are returned, possibly none.
		return imgs;
	}

	public void addImage(int year, String bmcode, String custcode, String sbbm, int ccno, String lj) {

		try {
			if (!db.isOpen()) {
				db = this.getReadableDatabase();
			}

			String sql = "insert into T_Android_图片 (ISUSING,IMPORTERID,本地路径,用水年月_RID,部门编码,客户编码,水表编码)" + "values(1," + ccno + ",?," + year + ",?,?,?)";
			db.execSQL(sql, new Object[] { lj, bmcode, custcode, sbbm });
		} catch (Exception ex) {

		}
	}

	 /**
	  * Returns 1 once the statement runs, even if no row matches, since execSQL reports no row
	  * count; returns 0 on an exception.
	  */
	 public int updateHbAndSl( String bmcode, String khcode, String sbcode,String year,  int sybs,int sl) 
	  { 
	    
	    if (!db.isOpen()) {
	      db = getReadableDatabase();
	    }
	    String wsql = "update t_android_用水记录    set 上月表数="+sybs+",特殊用水水量= "+sl+ 
	              " where 部门编码=? and 客户编码=? and 水表编码=? and 用水年月=?  "; 
	    try
	    {
	      db.execSQL(wsql, new Object[] { bmcode, khcode, sbcode, year });
	      return 1;
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace(); 
	    }
	    return 0;
	  }
	
	 public void updateTs( String bmcode, String khcode, String sbcode,String year,  String title) 
	  { 
	    
	    if (!db.isOpen()) {
	      db = getReadableDatabase();
	    }
	    String wsql = "update t_android_用水记录    set 水表状态=? where 部门编码=? and 客户编码=? and 水表编码=? and 用水年月=?  "; 
	    try
	    {
	      db.execSQL(wsql, new Object[] { title, bmcode, khcode, sbcode, year });
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace(); 
	    }
	  }

	/**
	 * Returns the value from the last matching row, "" when the user has no row, and "1" when the
	 * query throws.
	 */
	public String getUserQx(String UserCode) {
		String wUserQx;
		try {
			if (!db.isOpen()) {
				db = this.getReadableDatabase();
			}
			wUserQx = "";
			String wsql = "select 是否允许抄表 from t_android_操作人员  where 操作员编码=?";
			Cursor cursor = db.rawQuery(wsql, new String[] { String.valueOf(UserCode) });
			while (cursor.moveToNext()) {
				wUserQx = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception ex) {
			wUserQx = "1";
		}
		return wUserQx;
	}

    /**
     * Same contract as getUserQx, for the other permission column.
     */
    public String getUserHbQx(String UserCode) {
        String wUserQx;
        try {
            if (!db.isOpen()) {
                db = this.getReadableDatabase();
            }
            wUserQx = "";
            String wsql = "select 是否允许换表 from t_android_操作人员  where 操作员编码=?";
            Cursor cursor = db.rawQuery(wsql, new String[] { String.valueOf(UserCode) });
            while (cursor.moveToNext()) {
                wUserQx = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {
            wUserQx = "1";
        }
        return wUserQx;
    }

}
