/*
 * Main list screen. onCreate makes sure four tables exist in memoalbum.db, seeding default
 * categories and a password row the first time, then lists image_title_info rows filtered either
 * by the category spinner or by a search keyword, each with a count of its linked image_info rows.
 * Tapping a row opens the view screen with its title_id, and the buttons open the category,
 * password and create screens. getDbData rebuilds the list on create, on each spinner change, on
 * search and in every onResume, so changes made on other screens show on return. All queries share
 * the db field opened at the start of onCreate.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Image_title_list extends Activity{
	
	/**
	 * Rows with a non-null note3 are hidden by every list query in getDbData.
	 */
	private static final String Q_CREATE_IMAGETITLE = "CREATE TABLE image_title_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,num INTEGER,title_name TEXT,memo TEXT,reg_date TEXT,cate_name TEXT,note TEXT,note2 TEXT,note3 TEXT);";
	/**
	 * Default categories, inserted only when cate_info is first created.
	 */
	private final String Q_INSERT_aa1="insert into cate_info(num,cate_name) values(1,'쇼핑리스트')";
	private final String Q_INSERT_aa2="insert into cate_info(num,cate_name) values(2,'숙제')";
	private final String Q_INSERT_aa3="insert into cate_info(num,cate_name) values(3,'할일 리스트')";
	private final String Q_INSERT_aa4="insert into cate_info(num,cate_name) values(4,'아이디/비번')";
	
	/**
	 * title_id holds an image_title_info _id; the list counts these rows per title.
	 */
	private static final String Q_CREATE_IMAGE = "CREATE TABLE image_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,image_id TEXT,title_id INTEGER,note TEXT,note2 TEXT);";
	private static final String Q_CREATE_CATE = "CREATE TABLE cate_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,num INTEGER,cate_name TEXT,note TEXT);";
	private static final String Q_CREATE_PASS = "CREATE TABLE password_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,pass_num TEXT,yesno TEXT,note TEXT);";
	
	/**
	 * Inserted once, together with the creation of password_info.
	 */
	private final String Q_INSERT_PASS="insert into password_info(pass_num,yesno) values('1234','OO')";
	
	private final String Q_GET_CATE="SELECT * FROM cate_info order by num asc";
	
	TextView btnSe=null;
	Button btnCate=null,btnCreate=null;
	
	PhotoListAdapter adapter;
	ArrayList<PhotoDTO> data = new ArrayList<PhotoDTO>();
	EditText searchData=null;
	Button searchDataBTN=null;
	/**
	 * Never assigned, so it stays null; a search passes the typed text directly, and any later
	 * spinner change or onResume reloads without the keyword.
	 */
	String key_word=null;
	
	Spinner cateSpinner;
	ArrayAdapter<String> cateAdapter;
	ArrayList<String> cateNames;
	
	/**
	 * Sentinel meaning no category filter; getCate also makes it the first spinner entry.
	 */
	String cate_name="*전체";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list_main);


		// Look up the AdView as a resource and load a request.
		AdView ad = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
		
		
		// Opened before the table checks and the first getDbData, both of which need it.
		db = openOrCreateDatabase("memoalbum.db", Activity.MODE_PRIVATE, null);
		
		// Tables must exist before getDbData below queries image_title_info and image_info.
		checkTableIsCreated_imagetitle(db);
		checkTableIsCreated_image(db);
		checkTableIsCreated_cate(db);
		checkTableIsCreated_pass(db);
		

		
		searchData=(EditText)findViewById(R.id.searchData);
		searchDataBTN=(Button)findViewById(R.id.searchDataBTN);
		
		cateNames = new ArrayList<String>();
		cateAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, cateNames);
		cateSpinner = (Spinner)findViewById(R.id.searchCate);
		
		//spinner
		cateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos,long id) {
				
				
				
				// Each selection reloads the list with the chosen category and the stored keyword.
				cate_name=(String)cateSpinner.getSelectedItem();
				getDbData(cate_name,key_word);

			}
			@Override
			public void onNothingSelected(AdapterView<?> av) {
			}
		});
		

		getDbData(cate_name,key_word);
		getCate();
		
		
		btnCate=(Button)findViewById(R.id.btnCate);
		btnCate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Image_title_list.this,Cate_list.class);
				
				startActivity(intent);
				
			}
		});
		
		btnSe=(TextView)findViewById(R.id.btnSe);
		btnSe.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Image_title_list.this,Login2.class);
				
				startActivity(intent);
			}
		});
		
		btnCreate = (Button)findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				Intent intent = new Intent(Image_title_list.this,Image_title_create.class);
				// Hands the create screen the category filter currently in effect.
				intent.putExtra("cate_name", cate_name);
				
				startActivity(intent);
				
			}
		});
		
		
		searchDataBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String kkey_word=searchData.getText().toString();
				// An empty keyword only shows a toast and leaves the current list as is.
				if(kkey_word==null || kkey_word.equals("")){
					Toast.makeText(Image_title_list.this, R.string.search_no, Toast.LENGTH_LONG).show();
				}else{
					// A keyword search takes the third branch of getDbData, which ignores
					// cate_name, so it spans all categories.
					getDbData(cate_name, kkey_word);
					
				}
			}
		});
		
		
	}
	
	
	/**
	 * Picks one of three queries: no filter, category only, or keyword (category ignored); the
	 * else branch is reached only when key_word is non-null.
	 */
	private void getDbData(String cate_name, String key_word){
		
		String Q_GET_LIST;
		String[] args;
		
		
		if(cate_name.equals("*전체") && key_word==null){
			// The LEFT OUTER JOIN keeps titles that have no images; their cnt comes back null.
			Q_GET_LIST = "select aa._id as _id,aa.num as num,aa.title_name as title_name,aa.memo as memo,aa.cate_name as cate_name,aa.note3 as note3,bb.cnt as cnt from image_title_info aa "
					+	" LEFT OUTER JOIN (select title_id as title_id,count(title_id) as cnt from image_info group by title_id) bb on aa._id=bb.title_id where note3 is null order by num asc";
			args = null;
		
		}else if(!cate_name.equals("*전체") && key_word==null){
			Q_GET_LIST = "select aa._id as _id,aa.num as num,aa.title_name as title_name,aa.memo as memo,aa.cate_name as cate_name,aa.note3 as note3,bb.cnt as cnt from image_title_info aa "
					+	" LEFT OUTER JOIN (select title_id as title_id,count(title_id) as cnt from image_info group by title_id) bb on aa._id=bb.title_id WHERE cate_name=? and note3 is null order by num asc";
			args = new String[]{cate_name};
		}else{
			Q_GET_LIST = "select aa._id as _id,aa.num as num,aa.title_name as title_name,aa.memo as memo,aa.cate_name as cate_name,aa.note3 as note3,bb.cnt as cnt from image_title_info aa "
					+	" LEFT OUTER JOIN (select title_id as title_id,count(title_id) as cnt from image_info group by title_id) bb on aa._id=bb.title_id WHERE note3 is null and (title_name like ?"+" or memo like ?) order by num asc";
			// The % wildcards match the keyword anywhere in title_name or memo; passing it as a
			// bound argument keeps it out of the SQL text.
			args = new String[]{"%"+key_word+"%", "%"+key_word+"%"};
		
		}
	
		Cursor mCursor = db.rawQuery(Q_GET_LIST, args);
		
		ListView listView = (ListView)findViewById(R.id.listView);
		
		// An empty result removes the adapter so the list shows nothing; data is only cleared when
		// rows exist.
		if(mCursor.getCount()>0){
		mCursor.moveToFirst();
		data.clear();
		while(!mCursor.isAfterLast()){
			
			int idd=Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("_id")));
			String title_name= mCursor.getString(mCursor.getColumnIndex("title_name"));
			String memo=mCursor.getString(mCursor.getColumnIndex("memo"));
			String cnt=mCursor.getString(mCursor.getColumnIndex("cnt"));
			
			PhotoDTO md;
			// A null cnt means no linked images, giving the placeholder icon and an empty label;
			// otherwise the label reads like "(3)".
			if(cnt!=null){
				 md = new PhotoDTO(R.drawable.photo_image,idd,title_name,"("+cnt+")",memo);
			}else{
				 md = new PhotoDTO(R.drawable.photo_no_image,idd,title_name,"",memo);
			}


			data.add(md);
			mCursor.moveToNext();
			
		}
		
		mCursor.close();

		adapter = new PhotoListAdapter(this, R.layout.image_title_list, data);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		    {
		    	
		    	// The position indexes data directly, because the adapter is built from that same
		    	// list.
		    	PhotoDTO dd = data.get(position);
		    	
		    	
		    	int iii=dd.getId();
		    	
		    	String idd=Integer.toString(iii);

				Intent intent = new Intent(Image_title_list.this,Image_title_view.class);
		    	// The id is passed as a string extra under "title_id".
		    	intent.putExtra("title_id", idd);
		    	startActivity(intent);

		    }
		});
		
		}else{
			mCursor.close();
			listView.setAdapter(null);
		}
	}
	
	/**
	 * Rebuilds the spinner entries from scratch, sentinel first, then cate_info names in num
	 * order.
	 */
	private void getCate(){
		cateNames.clear();
		cateNames.add("*전체");
		// This local handle shadows the db field and is closed at the end.
		SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", Activity.MODE_PRIVATE, null);
		
		Cursor mCursor=db.rawQuery(Q_GET_CATE, null);
		
		mCursor.moveToFirst();
		while(!mCursor.isAfterLast()){
			String s1=mCursor.getString(mCursor.getColumnIndex("cate_name"));
			
			 cateNames.add(s1);
			mCursor.moveToNext();
		}
		mCursor.close();
		db.close();
		cateAdapter.notifyDataSetChanged();
		cateSpinner.setAdapter(cateAdapter);
		
	}
	
	
	  /**
	   * Counts sqlite_master entries with the table's name; the query returns a single row, and a
	   * count of 0 means the table is created here.
	   */
	  private void checkTableIsCreated_imagetitle(SQLiteDatabase db){
		  
			int cnt=0;
			Cursor kc = db.query("sqlite_master",
			 	    new String[] { "count(*)" },
			 	    "name=?",
			 	    new String[]{"image_title_info"}, null, null, null);
			
			kc.moveToFirst();
			while(!kc.isAfterLast()){
				cnt = kc.getInt(0);
				kc.moveToNext();
			}
			 
			kc.close();
			
			if( cnt == 0 ){
				db.execSQL(Q_CREATE_IMAGETITLE);
				
			}
		  
	  }
	 
	  

	  private void checkTableIsCreated_image(SQLiteDatabase db){
		  
			int cnt=0;
			Cursor kc = db.query("sqlite_master",
			 	    new String[] { "count(*)" },
			 	    "name=?",
			 	    new String[]{"image_info"}, null, null, null);
			
			kc.moveToFirst();
			while(!kc.isAfterLast()){
				cnt = kc.getInt(0);
				kc.moveToNext();
			}
			 
			kc.close();
			
			if( cnt == 0 ){
				db.execSQL(Q_CREATE_IMAGE);
				
			}
		  
	  }
	  
	 
	  /* category table with default categories */
	  private void checkTableIsCreated_cate(SQLiteDatabase db){
		  
			int cnt=0;
			Cursor kc = db.query("sqlite_master",
			 	    new String[] { "count(*)" },
			 	    "name=?",
			 	    new String[]{"cate_info"}, null, null, null);
			
			kc.moveToFirst();
			while(!kc.isAfterLast()){
				cnt = kc.getInt(0);
				kc.moveToNext();
			}
			 
			kc.close();
			
			// Seeding happens only in the same step that creates the table, so the defaults are
			// inserted once and deleted ones are not re-added.
			if( cnt == 0 ){
				db.execSQL(Q_CREATE_CATE); 
				db.execSQL(Q_INSERT_aa1); 
				db.execSQL(Q_INSERT_aa2);
				db.execSQL(Q_INSERT_aa3);
				db.execSQL(Q_INSERT_aa4);
				
				
			}
		  
	  }
	  
	  
	
	  /* password */
	  private void checkTableIsCreated_pass(SQLiteDatabase db){
		  
			int cnt=0;
			Cursor c = db.query("sqlite_master",
			 	    new String[] { "count(*)" },
			 	    "name=?",
			 	    new String[]{"password_info"}, null, null, null);
			
			c.moveToFirst();
			while(!c.isAfterLast()){
				cnt = c.getInt(0);
				c.moveToNext();
			}
			 
			c.close();
			
			// The default password row is inserted only right after password_info is created.
			if( cnt == 0 ){
				db.execSQL(Q_CREATE_PASS);
				db.execSQL(Q_INSERT_PASS); 
				
			}
		  
	  }
	  /* password */
	

	SQLiteDatabase db = null;
	
	
	@Override
	protected void onResume(){
		super.onResume();
		// onResume also runs right after onCreate, and again on each return from the screens this
		// one starts, so their edits show up in the list.
		getDbData(cate_name,key_word);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared handle opened in onCreate.
		db.close();
	}
}
