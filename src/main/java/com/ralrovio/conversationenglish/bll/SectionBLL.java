/*
 * Reads sections and conversations from the local database and updates favorites. Each method
 * creates a DBHelper on the stored context and builds SQL by string concatenation. It copies
 * cursor rows into beans by column position and closes the cursor in finally. Exceptions are
 * logged and swallowed, so callers get an empty or partial list instead of an error.
 * UpdateFavorite writes the cFavorite flag that selectFavorite later filters on.
 */
package com.ralrovio.conversationenglish.bll;

import android.content.Context;
import android.database.Cursor;

import com.ralrovio.conversationenglish.bean.ConversationBean;
import com.ralrovio.conversationenglish.bean.SectionBean;
import com.ralrovio.conversationenglish.utils.DBHelper;
import com.ralrovio.conversationenglish.utils.Log;

import java.util.ArrayList;

public class SectionBLL {

	public Context context = null;

	public SectionBLL(Context context) {
		this.context = context;
	}


	public void sync(SectionBean bean) {
		Cursor cursor = null;
		DBHelper db = new DBHelper(this.context);
		try {
			// The section id is inserted directly into the SQL text as an int.
			cursor = db.query("SELECT COUNT(sId) FROM section" + " WHERE " + "sId = " + bean.sid);
			if (cursor != null) {
				// A COUNT query returns exactly one row, so the cursor must be moved onto row 0
				// before getInt can read it.
				cursor.moveToPosition(0);
				cursor.getInt(0);
			}
		} catch (Exception ex) {
			Log.error(this.getClass() + "SectionBLL :: sync() ", ex);
			ex.printStackTrace();
		} finally {
			// Runs even after an exception, so the cursor is not left open.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	// select Section
	public ArrayList<SectionBean> selectSection() {
		// Returns every section row in query order; the list is empty when the table is empty or
		// the query fails.
		DBHelper objDataAccess = new DBHelper(context);
		StringBuilder Query = new StringBuilder();
		ArrayList<SectionBean> objList = new ArrayList<SectionBean>();
		SectionBean objDto = null;
		Cursor objCursor = null;
		try {
			Query.append("SELECT ").append(" * FROM section ");

			objCursor = objDataAccess.query(Query.toString());
			if (objCursor != null && objCursor.getCount() > 0) {
				// Placing the cursor before the first row lets the moveToNext loop visit row 0
				// first.
				objCursor.moveToPosition(-1);
				while (objCursor.moveToNext()) {
					objDto = new SectionBean();
					// With SELECT *, these indexes depend on the table's column order (id, name,
					// inapp); reordering the columns would silently change the mapping.
					objDto.sid = objCursor.getInt(0);
					objDto.Name = objCursor.getString(1);
					objDto.Inapp = objCursor.getString(2);
					objList.add(objDto);
				}
				objDto = null;
			}
		} catch (Exception ex) {
			Log.error(this.getClass() + " :: select() ", ex);
			ex.printStackTrace();
		} finally {
			if (objCursor != null && !objCursor.isClosed()) {
				objCursor.close();
				objCursor = null;
			}
		}
		return objList;
	}

	// select Coversation
		public ArrayList<ConversationBean> selectConversation(int sid) {
			// Returns the conversations of one section; a section with no rows gives an empty
			// list.
			DBHelper objDataAccess = new DBHelper(context);
			StringBuilder Query = new StringBuilder();
			ArrayList<ConversationBean> objList = new ArrayList<ConversationBean>();
			ConversationBean objDto = null;
			Cursor objCursor = null;
			try {
				Query.append("SELECT ").append(" * FROM conversation WHERE sId = "+sid);
				objCursor = objDataAccess.query(Query.toString());
				Log.print("Query.toString() :: "+Query.toString());
				if (objCursor != null && objCursor.getCount() > 0) {
					objCursor.moveToPosition(-1);
					while (objCursor.moveToNext()) {
						objDto = new ConversationBean();
						// In the conversation table, column 0 is the favorite flag and column 1 is
						// the section id.
						objDto.cFavorite = objCursor.getString(0);
						objDto.sId = objCursor.getString(1);
						objDto.cId = objCursor.getString(2);
						objDto.cTitle = objCursor.getString(3);
						objDto.cExplanation = objCursor.getString(4);
						objDto.cExpSound = objCursor.getString(5);
						objDto.cExample = objCursor.getString(6);
						objDto.cExampSound = objCursor.getString(7);
						
						objList.add(objDto);
					}
					objDto = null;
				}
				Log.print("@@@ objList.size() :: "+objList.size());
			} catch (Exception ex) {
				Log.error(this.getClass() + " :: select() ", ex);
				ex.printStackTrace();
			} finally {
				if (objCursor != null && !objCursor.isClosed()) {
					objCursor.close();
					objCursor = null;
				}
			}
			return objList;
		}

	// select ConversationDetails
		public ArrayList<ConversationBean> selectConversationDetails(int cid) {
			// Returns the detail rows of one conversation; only cdId, cId, cdTitle, cdSubTitle and
			// cdSound are filled, and the other fields stay null.
			DBHelper objDataAccess = new DBHelper(context);
			StringBuilder Query = new StringBuilder();
			ArrayList<ConversationBean> objList = new ArrayList<ConversationBean>();
			ConversationBean objDto = null;
			Cursor objCursor = null;
			try {
				// Column 1 of conversationDetails is the conversation id, which is read into cId
				// below.
				Query.append("SELECT ").append(" * FROM conversationDetails WHERE cId = "+cid);
				objCursor = objDataAccess.query(Query.toString());
				System.out.println("Query.toString() :selectConversationDetails : "+Query.toString());
				if (objCursor != null && objCursor.getCount() > 0) {
					objCursor.moveToPosition(-1);
					while (objCursor.moveToNext()) {
						objDto = new ConversationBean();
						objDto.cdId = objCursor.getString(0);
						objDto.cId = objCursor.getString(1);
						objDto.cdTitle = objCursor.getString(2);
						objDto.cdSubTitle = objCursor.getString(3);
						objDto.cdSound = objCursor.getString(4);
						objList.add(objDto);
					}
					objDto = null;
				}
			} catch (Exception ex) {
				Log.error(this.getClass() + " :: select() ", ex);
				ex.printStackTrace();
			} finally {
				if (objCursor != null && !objCursor.isClosed()) {
					objCursor.close();
					objCursor = null;
				}
			}
			return objList;
		}
		
		// select favorite conversations
		public ArrayList<ConversationBean> selectFavorite() {
			// Uses the same column mapping as selectConversation, across all sections, keeping
			// only rows whose cFavorite equals 1.
			DBHelper objDataAccess = new DBHelper(context);
			StringBuilder Query = new StringBuilder();
			ArrayList<ConversationBean> objList = new ArrayList<ConversationBean>();
			ConversationBean objDto = null;
			Cursor objCursor = null;
			try {
				Query.append("SELECT ").append(" * FROM conversation WHERE cFavorite = 1");
				objCursor = objDataAccess.query(Query.toString());
					
				if (objCursor != null && objCursor.getCount() > 0) {
					objCursor.moveToPosition(-1);
					while (objCursor.moveToNext()) {
						objDto = new ConversationBean();
						objDto.cFavorite = objCursor.getString(0);
						objDto.sId = objCursor.getString(1);
						objDto.cId = objCursor.getString(2);
						objDto.cTitle = objCursor.getString(3);
						objDto.cExplanation = objCursor.getString(4);
						objDto.cExpSound = objCursor.getString(5);
						objDto.cExample = objCursor.getString(6);
						objDto.cExampSound = objCursor.getString(7);
						
						objList.add(objDto);
					}
					objDto = null;
				}
			} catch (Exception ex) {
				Log.error(this.getClass() + " :: select() ", ex);
				ex.printStackTrace();
			} finally {
				if (objCursor != null && !objCursor.isClosed()) {
					objCursor.close();
					objCursor = null;
				}
			}
			return objList;
		}

		/**
		 * Writes the given flag as the conversation's cFavorite; 1 makes it appear in
		 * selectFavorite, and the value is not range-checked.
		 */
		public void UpdateFavorite(int cId,int flag) {
			DBHelper objDataAccess = new DBHelper(context);
			StringBuilder Query = new StringBuilder();
			try {
				Query.append("UPDATE conversation").append(" ");
				Query.append("SET ").append("cFavorite = '"+flag+"' WHERE ");
				Query.append("cId = "+cId);
				Log.print("Query.toString() :: "+Query.toString());
				
				objDataAccess.execute(Query.toString());
			} catch (Exception ex) {
				// A failed update is only printed, so the caller cannot tell whether the flag
				// changed.
				ex.printStackTrace();
			}
		}


}
