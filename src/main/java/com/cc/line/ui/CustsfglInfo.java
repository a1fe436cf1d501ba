/*
 * Shows one account's receivable, records a charge against it, voids the returned charge record
 * and formats a printout for a Bluetooth printer. onCreate reads the partcode, custcode and sbcode
 * extras, and initsfglUi binds the views and starts the first load. Each server call goes through
 * EventThreadInfo, which shows a progress dialog and runs the Api call on a new thread. That
 * thread stores the result in a field and posts its type code to mHandler. mHandler then runs on
 * the main thread, cancels the dialog and calls the matching UI method. Bluetooth state lives in
 * the static fields of BluetoothService and is shared across screens.
 */
package com.cc.line.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.bluetooth.BluetoothService;
import com.cc.line.bluetooth.DeviceListActivity;
import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.service.WebService;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class CustsfglInfo extends Activity  {

	private TextView sftxtkphm,sftxtcustname,sftxtcustaddress;
	private TextView sftxtcustcode,sftxtsys,sftxtbys,sftxtsl,sftxtsf,sftxtscye,sflaysmx,sftxtbcys; 
	private EditText sftxtbcsf;
	private TextView sftxtbcye;
	/**
	 * The first three come from the intent extras. sfkhbm is built from them in sfinfosave and
	 * sent as the account key.
	 */
	private String sfcustcode,sfpartcode,sfsbcode,sfkhbm;
	private ProgressDialog sfpd;
	private Button sfsavebut;
	/**
	 * Result of the void call. fpbmzfSave treats any nonzero value as success, and a failed call
	 * resets it to 0.
	 */
	private int ret = 0;
	/**
	 * Charge type sent with the save: 0 when the receivable-this-time field shows a value other
	 * than empty or "0", otherwise 1.
	 */
	private int sfsflx;
	/**
	 * The worker thread writes these and the main thread reads them after the message arrives.
	 * sfcuststr and sffpxsstr hold '='-separated records, sffbbm is the record number from a save,
	 * and sfdyhm is the key for the print lookup.
	 */
	private String sfcuststr = "",sffbbm="",sffpxsstr="",sfdyhm="",
				   sfbcsf,sfscye,sfbcys,sfwyj,sfbcye1; 
	/**
	 * One code per background job. SFFLAG_DISCON replaces a job's code when its Api call throws.
	 */
	private final int  SFFLAG_INIT=10,
			           SFFLAG_SAVE = 11,
			           SFFLAG_ZFFP = 12,
			           SFFLAG_PRINT = 13,
			           SFFLAG_DISCON = 14;
	
    /**
     * Built on the thread that creates the activity, so each branch runs on the UI thread and can
     * touch views.
     */
    final Handler mHandler  = new Handler(){
		public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		// sfpd is never null here, because EventThreadInfo creates and shows it before any
    		// thread that posts a message is started.
    		sfpd.cancel();
			switch (msg.what) {

			case SFFLAG_INIT:intodataload();
			     break;
			case SFFLAG_SAVE: kpShowMsg();
				 break;
			case SFFLAG_ZFFP: fpbmzfSave();
			     break;
		    case SFFLAG_PRINT:sfglprint();
				 break;
		    // Reached when any job threw. That job's result field was already reset to "" or 0, so
		    // the screen keeps its previous state.
		    case SFFLAG_DISCON:ShowMsg();
				 break;
			}
		}
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.setContentView(R.layout.custsfglinfo);
		Intent intent=getIntent();        
	    Bundle bundle = intent.getExtras();
	    // These three keys select the receivable in the load call and, joined together, form the
	    // account key on save.
	    sfpartcode = bundle.getString("partcode"); 
	    sfcustcode = bundle.getString("custcode");  
	    sfsbcode = bundle.getString("sbcode");  	    
	    initsfglUi();	    
    }
    
    @SuppressLint("WrongViewCast")
    private void initsfglUi(){
    	sftxtkphm = (TextView)findViewById(R.id.sftxtkphm);
         
        sftxtcustcode = (TextView)findViewById(R.id.sftxtcustcode);
        sftxtcustname = (TextView)findViewById(R.id.sftxtcustname);
        sftxtcustaddress = (TextView)findViewById(R.id.sftxtcustaddress);
        sftxtsys = (TextView)findViewById(R.id.sftxtsys);        
        sftxtbys = (TextView)findViewById(R.id.sftxtbys);  
        sftxtsl = (TextView)findViewById(R.id.txtsl);  
        sftxtsf = (TextView)findViewById(R.id.txtsf);  
        sftxtscye = (TextView)findViewById(R.id.txtscye);  
        sftxtbcys = (TextView)findViewById(R.id.txtbcys); 
        sftxtbcsf = (EditText)findViewById(R.id.sftxtbcsf);  
        sftxtbcye =    (TextView)findViewById(R.id.sftxtbcye);  
        
        sfsavebut=(Button) findViewById(R.id.sfsavebut);
        // Validation runs only after the operator confirms, inside sfinfosave.
        sfsavebut.setOnClickListener(new View.OnClickListener()
		{
		   public void onClick(View v) 
		   { 
			   new AlertDialog.Builder(CustsfglInfo.this)
	           .setMessage("确认要收费吗？")
	           .setCancelable(false)
	           .setPositiveButton("收费",  
	               new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						sfinfosave(); 
					}
	               })
	           .setNegativeButton("取消", null).show();
		   }
		});
        
        // The record-number field doubles as the void control. It is empty until a save succeeds,
        // so a tap does nothing before then.
        sftxtkphm.setOnClickListener(new View.OnClickListener()
		{
		   public void onClick(View v) 
		   { 			   
			   if(sftxtkphm.getText().toString().equals("")){				  
			   }
			   else{			   
		       new AlertDialog.Builder(CustsfglInfo.this)
		       .setMessage("确认要作废当前收费记录吗？")
		       .setCancelable(false)
		       .setPositiveButton("作废",  
		           new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Voids whatever number the field shows when the background thread
							// reads it.
							EventThreadInfo(SFFLAG_ZFFP); 							
						}
		           })
		       .setNegativeButton("取消", null).show();       	   
		  }
		}
		});		
        
        sflaysmx = (TextView)findViewById(R.id.sftxtysmx); 
        // Both this view and sftxtbcys open the detail screen with the raw loaded record, and both
        // do nothing until a load has returned a non-empty record.
        sflaysmx.setOnClickListener(new View.OnClickListener()
		 {
		   public void onClick(View v) 
		   { 
			 if(sfcuststr==null||sfcuststr.equals("")){				 
			 }
			 else{				 
			  Intent intent = new Intent();
  		      intent.setClass(CustsfglInfo.this, CustsfglDetailInfo.class);
  		      intent.putExtra("custstr",sfcuststr.toString());
  		      startActivity(intent);
			 }
		   }
         });
        
        sftxtbcys.setOnClickListener(new View.OnClickListener()
		 {
		   public void onClick(View v) 
		   { 
		     if(sfcuststr==null||sfcuststr.equals("")){				 
			 }
			 else{				 
			  Intent intent = new Intent();
  		      intent.setClass(CustsfglInfo.this, CustsfglDetailInfo.class);
  		      intent.putExtra("custstr",sfcuststr.toString());
  		      startActivity(intent);
             }
		    }
         });
        
        // This catch only covers starting the job, because exceptions inside the thread are caught
        // there.
        try{
			EventThreadInfo(SFFLAG_INIT);			
    	}
    	catch(Exception e)
    	{
    	  e.printStackTrace();
    	}
    }
    
    /**
     * Reuses a single ProgressDialog across jobs. The thread does the network call and then always
     * posts exactly one message, so the dialog is always cancelled.
     */
    public void EventThreadInfo(final int type)
	{
	 if(sfpd==null)sfpd=new ProgressDialog(this);
	 if(type==SFFLAG_SAVE) sfpd.setTitle("正在开票");
	 else if(type==SFFLAG_ZFFP) sfpd.setTitle("正在作废");
	 else if(type==SFFLAG_PRINT) sfpd.setTitle("正在打印");
	 else sfpd.setTitle("正在加载");
	 sfpd.setMessage("请稍候...");
	 sfpd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	 sfpd.show();
	 new Thread()
	 {
	   public void run() {
			Message msg = new Message();  
			msg.what = type;
			// The default branch serves SFFLAG_SAVE, the only other code passed by the callers
			// shown.
			switch (type) {
				case SFFLAG_INIT:
				   try {
		     		   // Only the first element of the returned array is kept as the record.
		     		   sfcuststr = Api.LoadCustYsmxLoad(
					   new Object[]{sfpartcode,sfcustcode,sfsbcode})[0];
					}	
				    catch (Exception e) {
					   sfcuststr = "";
					   msg.what=SFFLAG_DISCON;				
				    }	    
				 break;
				 
				case SFFLAG_ZFFP:
				try {
	     		   ret = Api.fpbmzfSave(
					   new Object[]{sftxtkphm.getText().toString(),WebService.getUserCode()});
				}	
			    catch (Exception e) {
				   ret = 0;
				   msg.what=SFFLAG_DISCON;				
			    }	    
				break;
				
				case SFFLAG_PRINT:
				try {
	     		   sffpxsstr = Api.getfpxsLoad(new Object[]{sfdyhm})[0];
				}	
			    catch (Exception e) {
			    	sffpxsstr = "";
				    msg.what=SFFLAG_DISCON;				
			    }	    
				break;
				default:
					try {
			     		// Arguments in order: account key, amount text, previous balance, new
			     		// balance, receivable, penalty, user code and charge type. The first
			     		// returned element is the new record number, and an empty one counts as
			     		// failure.
			     		sffbbm = Api.CustSfSave(
							   new Object[]{sfkhbm,sfbcsf,sfscye,
							   sfbcye1,sfbcys,sfwyj,WebService.getUserCode(),sfsflx})[0];
						}	
					    catch (Exception e) {
						   sffbbm = "";
						   msg.what=SFFLAG_DISCON;				
					    }	    
					break;
			}			
	        // The Bundle is empty, because results travel through the fields.
	        Bundle data = new Bundle();
	        msg.setData(data);
	        mHandler.sendMessage(msg);	
		}
	 }.start();
	}
	
   private void ShowMsg(){
	 Toast.makeText(CustsfglInfo.this, "服务器连接失败!", Toast.LENGTH_SHORT).show();
    }
   
   /**
    * The record is split on "=" and used by position. Positions 0 to 6 and 11 to 14 fill views,
    * position 10 is kept for the save, and 7 to 9 are not read. It needs at least 15 fields.
    */
   private void intodataload()
   {
	   if(sfcuststr==null||sfcuststr.equals("")){
		  Toast.makeText(CustsfglInfo.this, "无应收信息", Toast.LENGTH_SHORT).show();
	   }
	   else{
		   
	       String[] cust = Common.mySplit(sfcuststr.toString(), "=");  
	       sftxtcustcode.setText(cust[0].toString());
	       sftxtcustname.setText(cust[1].toString());
		   sftxtcustaddress.setText(cust[2].toString());
		   sftxtsys.setText(cust[3].toString());
		   sftxtbys.setText(cust[4].toString());
		   sftxtsl.setText(cust[5].toString());
		   sftxtsf.setText(cust[6].toString());
		   // The penalty is not shown on screen. It is only kept to be sent with the save.
		   sfwyj = cust[10].toString();
		   sftxtscye.setText(cust[11].toString());
		   sftxtbcys.setText(cust[12].toString());
		   sftxtbcsf.setText(cust[13].toString());
		   sftxtbcye.setText(cust[14].toString());
		   // Puts the cursor after the prefilled amount so typing appends to it.
		   sftxtbcsf.setSelection(cust[13].length());
	   }  
    }   
	
   private void fpbmzfSave(){
	   if(ret!=0){
		  Toast.makeText(CustsfglInfo.this, "作废成功！", Toast.LENGTH_SHORT).show();	
		  // Clearing the number turns off the void tap, and re-enabling the amount entry and the
		  // save button allows a new charge.
		  sftxtkphm.setText("");
		  sftxtbcsf.setEnabled(true);
		  sfsavebut.setEnabled(true);
	   }
	   else{	   
		  Toast.makeText(CustsfglInfo.this, "作废失败！", Toast.LENGTH_SHORT).show();		
	   }
    }
    	
    private void sfinfosave(){
     int sfsfje;
	   // sfcuststr starts as "" and is set back to "" after a failed load, so this blocks charging
	   // until a load succeeds.
	   if(sfcuststr.equals("")){
		  Toast.makeText(CustsfglInfo.this, "没有应收信息,不能收费!", Toast.LENGTH_SHORT).show();
	   }  
	   else if(sftxtbcsf.getText().toString().equals("")){
		  Toast.makeText(CustsfglInfo.this, "请输入本次实收金额!", Toast.LENGTH_SHORT).show();				   
	   }
	   else if(sftxtbcsf.getText().toString().equals("0")){
		  Toast.makeText(CustsfglInfo.this, "实收金额不能为0!", Toast.LENGTH_SHORT).show();		  
	   }
	   else{
		   // The amount is truncated to an int only for the checks. For example "0.5" becomes 0
		   // and gets the "enter an amount" toast, and "-3.7" becomes -3 and gets the negative
		   // toast. The full decimal text is still what gets sent.
		   // Text that is no number, such as a lone ".", counts as 0 too.
		   try {
			   sfsfje = (int)Double.parseDouble(sftxtbcsf.getText().toString());
		   } catch (NumberFormatException e) {
			   sfsfje = 0;
		   }
		   if(sfsfje==0){
			  Toast.makeText(CustsfglInfo.this, "请输入本次实收金额!", Toast.LENGTH_SHORT).show();				   
		   }
		   else if(sfsfje<0){
			  Toast.makeText(CustsfglInfo.this, "实收金额不能为负数!", Toast.LENGTH_SHORT).show();		  
		   }
		   else{
			   if(!sftxtbcys.getText().equals("") && !sftxtbcys.getText().equals("0")){
				   sfsflx = 0;
			   }
			   else{
				  sfsflx = 1;
			   }
			   sfscye = sftxtscye.getText().toString();
			   sfbcys = sftxtbcys.getText().toString();			   
	  		   // The new balance is amount paid minus this period's receivable. For example, paid
	  		   // "50" with receivable "38.5" gives 11.5.
	  		   Double sfbcye = Double.parseDouble(sftxtbcsf.getText().toString()) - Double.parseDouble(sftxtbcys.getText().toString());
			   sfbcsf = sftxtbcsf.getText().toString();
			   // Plain string concatenation with no separator. For example, "01", "0023" and "7"
			   // give "0100237".
			   sfkhbm = sfpartcode + sfcustcode + sfsbcode;
			   // Formats to exactly two decimals, so 11.5 becomes "11.50" and -5 becomes "-5.00".
			   DecimalFormat df = new DecimalFormat("0.00");
			   sfbcye1 = df.format(sfbcye);
			   // The new balance is shown before the save runs and stays shown even if the save
			   // fails.
			   sftxtbcye.setText(sfbcye1);		
			   EventThreadInfo(SFFLAG_SAVE);				   
		   }
		 
	  }
    }
        
    private void kpShowMsg(){
    // A thrown call also lands here, because the worker reset sffbbm to "".
    if(sffbbm==null||sffbbm.equals("")){
  	  Toast.makeText(CustsfglInfo.this, "收费失败", Toast.LENGTH_SHORT).show();
    }
    else{
        Toast.makeText(CustsfglInfo.this, "收费成功！", Toast.LENGTH_SHORT).show();	
        // The returned number fills the tap-to-void field. Disabling the amount entry and the
        // save button stops a second charge on the same record until a void succeeds.
        sftxtkphm.setText(sffbbm.toString());
        sftxtbcsf.setEnabled(false);
        sfsavebut.setEnabled(false);
    } 	   	  
	}
   /**
    * Builds the printout from the '='-split print record. Fields are printed by position, and
    * paired values share a line separated by nextSpace.
    */
   private void sfglprint()
   {
	 if(sffpxsstr==null||sffpxsstr.equals("")){
		  Toast.makeText(CustsfglInfo.this, "", Toast.LENGTH_SHORT).show();
      }
	 else{	
		// startBluetooth may only ask the user to enable the adapter. In that case mService can
		// still be null and nothing is printed on this call.
		startBluetooth();  
		 if (BluetoothService.mService != null) {
            // Only if the state is connected
            if (BluetoothService.mService.getState() != BluetoothService.STATE_CONNECTED) {
                Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
                return;
            }
            else{
		        String[] cust = Common.mySplit(sffpxsstr.toString(), "=");  
		        StringBuffer sPrint = new StringBuffer(); 
		        sPrint.append(nextLine);
		        sPrint.append("开票号码:"+cust[0].toString());
		        sPrint.append(nextLine);
            	sPrint.append("编码:"+cust[1].toString()+"  "+cust[2].toString());
		        sPrint.append(nextLine);
		        sPrint.append("名称:"+cust[3].toString());
		        sPrint.append(nextLine);
		        sPrint.append("地址:"+cust[4].toString());
			    sPrint.append(nextLine);
			    sPrint.append("本月数:"+cust[5].toString()+ nextSpace+"上月数:"+cust[6].toString());
			    sPrint.append(nextLine);
			    sPrint.append("水量:"+cust[7].toString()+nextSpace+"水费:"+cust[8].toString());
			    sPrint.append(nextLine);
			    sPrint.append("污水费:"+cust[9].toString()+nextSpace+"垃圾费:"+cust[10].toString());
			    sPrint.append(nextLine);
			    // The water-resource tax line is added only when the record has 17 or more fields.
			    if(cust.length>=17){
				   sPrint.append("水资源税:"+cust[16].toString());
				   sPrint.append(nextLine);
			    }
			    sPrint.append("违约金:"+cust[11].toString()+ nextSpace+"上次余:"+cust[12].toString());
			    sPrint.append(nextLine);
			    sPrint.append("收费金额:"+cust[13].toString()+ nextSpace+"本次余:"+cust[14].toString());
			    sPrint.append(nextLine);
			    sPrint.append("收费时间:"+cust[16].toString());
			    sPrint.append(nextLine);
			    sPrint.append("收费员:"+cust[15].toString());
			    sPrint.append(nextLine);
			    sPrint.append(nextLine);
			    sPrint.append(nextLine);
			    sPrint.append(nextLine);
			    // The printed text is also stored through WebService.setPContent.
			    WebService.setPContent(sPrint.toString());
			    try{
				     // The title is sent with blod set to true and the body with it set to false.
				     // Each call checks the connection state again.
				     sendMessage("收费通知单",true);
				     sendMessage(sPrint.toString(),false);
			    }
			    catch(Exception ex){
				   // Send errors are caught and not reported to the user.
				   String rs = ex.toString();
			    }
             }
        }
      }
   }
   
	//蓝牙
	
	private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request codes for startActivityForResult. onActivityResult acts only on
     * REQUEST_CONNECT_DEVICE.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private String mConnectedDeviceName;
	// Message types sent from the BluetoothService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Of these codes, bluemHandler acts only on MESSAGE_STATE_CHANGE and MESSAGE_DEVICE_NAME.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    
    /**
     * Passed to the BluetoothService constructor in startBluetooth. It only shows toasts and
     * records the connected device name.
     */
    private final Handler bluemHandler = new Handler() {
        @Override
    	public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
                switch (msg.arg1) {
                // arg1 is the service state.
                case BluetoothService.STATE_CONNECTED:
                    Toast.makeText(getApplicationContext(), "已连接", Toast.LENGTH_SHORT).show();
                    break;
                case BluetoothService.STATE_CONNECTING:
                    Toast.makeText(getApplicationContext(), R.string.title_connecting, Toast.LENGTH_SHORT).show();
                    break;
                case BluetoothService.STATE_LISTEN:
                case BluetoothService.STATE_NONE:
                    Toast.makeText(getApplicationContext(), R.string.title_not_connected, Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case MESSAGE_DEVICE_NAME:
                mConnectedDeviceName = msg.getData().getString("device_name");
                Toast.makeText(getApplicationContext(), "连接到 "+ mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
    
    /**
     * Line break and column gap used when composing the printout.
     */
    private String nextLine = "\n";
    private String nextSpace = "   ";

    /**
     * Fills the shared static adapter lazily and creates the shared service only once the adapter
     * is on. When an enable request is sent, the service stays null until a later call.
     */
    private void startBluetooth(){
       if (BluetoothService.mBluetoothAdapter == null) {
	      BluetoothService.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
       }
       if (BluetoothService.mBluetoothAdapter == null) {
           Toast.makeText(this, "蓝牙不可用。", Toast.LENGTH_LONG).show();
           return;
       }
       if (!BluetoothService.mBluetoothAdapter.isEnabled()) {
    	   Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	       startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
       }
       else{
           if (BluetoothService.mService == null) BluetoothService.mService = new BluetoothService(this, bluemHandler);
       }
    }
    
    /**
     * Encodes as GB2312 and falls back to the platform default charset if that encoding is
     * unsupported. Empty text is skipped, and blod is passed through to write.
     */
    private void sendMessage(String message,boolean blod) {
        // Anything but connected shows a toast and sends nothing.
        if (BluetoothService.mService.getState() != BluetoothService.STATE_CONNECTED) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (message.length() > 0) {
            byte[] send;
            try {
                send = message.getBytes("GB2312"); 
            } catch (UnsupportedEncodingException e) {
                send = message.getBytes();
            }
            BluetoothService.mService.write(send,blod);          
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.scan:
            // The chosen device address comes back through onActivityResult with
            // REQUEST_CONNECT_DEVICE.
            Intent serverIntent = new Intent(this, DeviceListActivity.class);
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
            return true;
        case R.id.disconnect:
            // Stops the shared service, which other screens using BluetoothService.mService also
            // see.
            BluetoothService.mService.stop();
            return true;           
        }
        return false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_CONNECT_DEVICE:
            if (resultCode == Activity.RESULT_OK) {
                // Looks up the device by the returned address and connects the shared service to
                // it.
                String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                BluetoothDevice device = BluetoothService.mBluetoothAdapter.getRemoteDevice(address);
                BluetoothService.mService.connect(device);
            }
            break;
        }   
    }    
    @Override
    public void onDestroy() {
        super.onDestroy();   
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is tracked and consumed, so the activity does
        // not close on key down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Closes only when the tracked back press ends without being cancelled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
