/*
 * Keeps the app's offline data in one SQLite file through an SQLiteOpenHelper: book records,
 * per-book page rows with their local file paths, categories, app info, layout, menu and banner
 * rows, per-book reading and playback positions, and downloaded audio entries. Callers usually
 * share the single instance from getInstance. Most methods open the writable database, run one
 * insert, update, delete or query, copy cursor rows into model objects and close the database
 * before returning. Most methods are synchronized, so calls through the same object run one at a
 * time and one cannot close the database while another is using it. Rows are found by text id
 * columns such as BookId, AppId, PageId and AudioHubs, and only the id and AudioId keys are
 * unique, so repeated inserts leave duplicate rows that the readers settle by keeping the last or
 * first match.
 */
package calrivo.hungkimminhcorp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.model.AppBannerModel;
import calrivo.hungkimminhcorp.model.AppLayoutModel;
import calrivo.hungkimminhcorp.model.AppMenuModel;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.model.AudioDownloadModel;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.BookSetModel;
import calrivo.hungkimminhcorp.model.ObjectPosition;
import calrivo.hungkimminhcorp.model.PageModel;

public class Database extends SQLiteOpenHelper {

	/**
	 * Filled lazily by getInstance and kept for the life of the process. The constructor is
	 * public, so code that builds its own Database gets a separate lock, and the synchronized
	 * methods only serialize callers that share one object.
	 */
	private static Database mInstance;
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file and calls
	 * onUpgrade when the stored one is lower. Because onUpgrade drops every table, raising this
	 * number erases all cached books, pages, positions and audio rows the next time the database
	 * is opened.
	 */
	private static final int DATABASE_VERSION = 10;
	private static final String DATABASE_NAME = "sachcuabe.sqlite";

	/**
	 * Name of the autoincrement key that every table except AUDIO_DOWNLOAD has. Only
	 * getArrayAppInfo uses it, to order rows newest first.
	 */
	public static final String ID = "id";
	private static final String TABLE_AUDIO_DOWNLOAD = "AUDIO_DOWNLOAD";
	public static final String AUDIO_ID = "AudioId";
	public static final String AUDIO_NAME = "AudioName";
	public static final String AUDIO_LINK = "AudioLink";
	public static final String AUDIO_IMAGE = "AudioImage";
	public static final String AUDIO_HUBS = "AudioHubs";
	public static final String AUDIO_TYPE = "AudioType";

	/**
	 * AudioId is declared INTEGER PRIMARY KEY, so it is the SQLite rowid. An explicit value in an
	 * insert sets the key, and a value already in the table makes that insert fail.
	 */
	private static final String CREATE_TABLE_AUDIO_DOWNLOAD = "CREATE TABLE IF NOT EXISTS AUDIO_DOWNLOAD(AudioId integer primary key autoincrement, AudioName text, "
			+ "AudioLink text, AudioImage text null, AudioHubs text , AudioType text null);";

	/**
	 * The table-name constants are lower or mixed case while the CREATE statements use upper case.
	 * SQLite matches table and column names without regard to case, so "book" and BOOK name the
	 * same table.
	 */
	private static final String TABLE_BOOK = "book";
	public static final String BOOK_ID = "BookId";
	public static final String BOOK_TITLE = "BookTitle";
	public static final String PUBLISH_NUMBER = "PublishNumber";
	private static final String PUBLISH_DATE = "PublishDate";
	public static final String DESCRIPTION = "Description";
	public static final String COVER_SMALL = "CoverSmall";
	/**
	 * This spelling is used both here and in the PAGE_BOOK schema. SQLite ignores case in column
	 * names, so it reaches the IsDOwnload column in either table.
	 */
	public static final String IS_DOWNLOAD = "IsDOwnload";
	public static final String COVER_LARGE = "CoverLarge";
	public static final String DISCOUNT = "Discount";
	public static final String ONLINE_PRICE = "OnlinePrice";
	public static final String SMS_PRICE = "SMSPrice";
	public static final String IS_FREE = "IsFree";
	public static final String ALLOW_PREVIEW = "AllowPreview";
	public static final String PREVIEW_PAGE_NUMBER = "PreviewPageNumber";
	/**
	 * BOOK, PAGE_BOOK and POSITION_PAGE each have a "MediaUrl" column. MEDIA_URL_PAGE below holds
	 * the same text, so either constant addresses that column in any of the three tables.
	 */
	public static final String MEDIA_URL = "MediaUrl";
	public static final String VIEWS = "Views";
	public static final String ENCRYPTED = "Encrypted";
	public static final String VERSION = "Version";
	public static final String VIEW_TYPE_ID = "ViewTypeId";
	private static final String RATIO = "ratio";

	/**
	 * The category id is stored in a text column and the queries bind it as a string. A category
	 * stored from the number 7 is kept as '7' and therefore matches the argument "7".
	 */
	public static final String BOOK_CATEGORY_ID = "BookCategoryID";

	/**
	 * Only the surrogate id is unique. Two rows can share a BookId, and every update or delete
	 * keyed on BookId touches all of them.
	 */
	private static final String CREATE_BOOK = "CREATE TABLE IF NOT EXISTS BOOK("
			+ "id integer primary key autoincrement, "
			+ "BookId text, "
			+ "BookTitle text, "
			+ "BookCategoryID text, "
			+ "PublishNumber text null, "
			+ "PublishDate text null, "
			+ "Description text null, "
			+ "CoverSmall text null, "
			+ "IsDOwnload text null, "
			+ "CoverLarge text null, "
			+ "Discount integer null, "
			+ "OnlinePrice integer null, "
			+ "SMSPrice integer null, "
			+ "IsFree text null, "
			+ "AllowPreview text null, "
			+ "PreviewPageNumber integer null, "
			+ "MediaUrl text null, "
			+ "Views integer null, "
			+ "Encrypted text null, "
			+ "ratio text null, "
			+ "Version integer null, " + "ViewTypeId integer null);";

	private static final String TABLE_PAGE_BOOK = "page_book";
	private static final String PAGE_ID = "PageId";
	private static final String PAGE_NAME = "PageName";
	private static final String PAGE_NUMBER = "PageNumber";
	private static final String PAGE_THUMBNAIL_URL = "PageThumbnailUrl";
	private static final String PAGE_FULL_SIZE_URL = "PageFullSizeUrl";
	private static final String THUMBNAIL = "Thumbnail";
	private static final String FULL_SIZE = "FullSize";
	private static final String EXTRACT_TEXT = "ExtractText";
	private static final String UPDATE_DATE = "UpdateDate";
	private static final String CREATE_DATE = "CreateDate";
	private static final String LOCAL_PAGE_FULL_SIZE_URL = "LocalPageFullSizeUrl";
	private static final String LOCAL_MEDIA_URL_PAGE = "LocalMediaUrlPage";
	private static final String MEDIA_URL_PAGE = "MediaUrl";

	/**
	 * Holds one row per page of a book, tied to the book only through the BookId text. The Local*
	 * columns hold on-device paths that updatePageBook can set later.
	 */
	private static final String CREATE_PAGE_BOOK = "CREATE TABLE IF NOT EXISTS PAGE_BOOK("
			+ "id integer primary key autoincrement, "
			+ "BookId text, "
			+ "PageId text, "
			+ "PageName text null, "
			+ "PageNumber text null, "
			+ "PageThumbnailUrl text null, "
			+ "PageFullSizeUrl text null, "
			+ "LocalPageFullSizeUrl text null, "
			+ "IsDOwnload text null, "
			+ "Thumbnail text null, "
			+ "FullSize text null, "
			+ "ExtractText text null, "
			+ "UpdateDate text null, "
			+ "CreateDate text null, "
			+ "LocalMediaUrlPage text null, "
			+ "MediaUrl text null);";

	private static final String TABLE_CATEGORY = "category";
	private static final String CATEGORY_ID = "CategoryId";
	private static final String CATEGORY_NAME = "CategoryName";
	private static final String LOCAL_CATEGORY = "LocalCategory";

	private static final String CREATE_CATEGORY = "CREATE TABLE IF NOT EXISTS CATEGORY("
			+ "id integer primary key autoincrement, "
			+ "CategoryId text, "
			+ "CategoryName text, " + "LocalCategory text );";

	private static final String TABLE_APP_INFO = "app_Info";
	private static final String APP_ID = "AppId";
	private static final String IS_DEFAULT = "IsDefault";
	private static final String APP_CODE = "AppCode";
	private static final String IS_REQUIREACTIVE_CODE = "IsRequireActiveCode";
	private static final String APP_NAME = "AppName";
	private static final String LOCAL_IMAGE_LOGO = "LocalImageLogo";
	private static final String LOCAL_IMAGE_SPLASS = "LocalImageSplass";
	private static final String SOLOMOB_AD_ID = "SolomobAdId";
	private static final String REFERENCE_ITEM_ID_FIRST = "ReferenceItemIdFirst";
	private static final String LAST_MODIFY_DATE = "LastModifyDate";
	private static final String APP_THEME_ID = "AppThemeId";

	/**
	 * Booleans and numbers from AppModel are stored as their String.valueOf text, such as "true"
	 * or "3". SolomobAdId falls back to the text 0 for any insert that leaves it out, so parseInt
	 * in the readers does not meet NULL for that column.
	 */
	private static final String CREATE_APP_INFO = "CREATE TABLE IF NOT EXISTS APP_INFO("
			+ "id integer primary key autoincrement, "
			+ "AppId text, "
			+ "IsDefault text null, "
			+ "AppCode text, "
			+ "IsRequireActiveCode text null, "
			+ "AppName text null, "
			+ "LocalImageLogo text null, "
			+ "LocalImageSplass text null, "
			+ "SolomobAdId text default 0, "
			+ "ReferenceItemIdFirst text null, "
			+ "CreateDate text null, "
			+ "PublishDate text null, "
			+ "LastModifyDate text null, " + "AppThemeId text null);";

	private static final String TABLE_APP_LAYOUT = "app_layout";
	private static final String LOGO_URL = "LogoUrl";
	private static final String FAV_ICON_URL = "FavIconUrl";
	private static final String MENU_COLOR = "MenuColor";
	private static final String MENU_TEXT_COLOR = "MenuTextColor";
	private static final String BACKGROUND_COLOR = "BackgroundColor";
	private static final String BACKGROUND_URL = "BackgroundUrl";
	private static final String BACKGROUND_BLUR = "BackgroundBlur";
	private static final String SPLASHING_IMAGE_URL = "SplashingImageUrl";

	/**
	 * AppCode links layout, menu and banner rows to an APP_INFO row. This class only inserts into
	 * these three tables and never reads or clears them, so each insert adds to what is already
	 * stored.
	 */
	private static final String CREATE_APP_LAYOUT = "CREATE TABLE IF NOT EXISTS APP_LAYOUT("
			+ "id integer primary key autoincrement, "
			+ "AppCode text, "
			+ "LogoUrl text null, "
			+ "FavIconUrl text null, "
			+ "MenuColor text null, "
			+ "MenuTextColor text null, "
			+ "BackgroundColor text null, "
			+ "BackgroundUrl text null, "
			+ "BackgroundBlur text null, "
			+ "SplashingImageUrl text null);";

	private static final String TABLE_APP_MENU = "app_menu";
	private static final String ITEM_NAME = "ItemName";
	private static final String ITEM_TYPE = "ItemType";
	private static final String REFERENCE_ITEM_ID = "ReferenceItemId";
	private static final String SOCIAL_LINK = "SocialLink";
	private static final String SOCIAL_TYPE = "SocialType";
	private static final String SORT_ID = "SortId";

	private static final String CREATE_APP_MENU = "CREATE TABLE IF NOT EXISTS APP_MENU("
			+ "id integer primary key autoincrement, "
			+ "AppCode text, "
			+ "ItemName text null, "
			+ "ItemType text null, "
			+ "ReferenceItemId text null, "
			+ "SocialLink text null, "
			+ "SocialType text null, "
			+ "SortId text null, "
			+ "CreateDate text null);";

	private static final String TABLE_APP_BANNER = "app_banner";
	private static final String BANNER_NAME = "BannerName";
	private static final String BANNER_URL = "BannerUrl";
	private static final String LINK = "Link";

	private static final String CREATE_APP_BANNER = "CREATE TABLE IF NOT EXISTS APP_BANNER("
			+ "id integer primary key autoincrement, "
			+ "AppCode text, "
			+ "BannerName text null, "
			+ "SortId text null, "
			+ "CreateDate text null, "
			+ "BannerUrl text null, " + "Link text null);";

	private static final String TABLE_POSITION_PAGE = "POSITION_PAGE";
	public static final String POSITION_PAGE = "PositionPage";
	public static final String TIME_PLAY = "TimePlay";

	/**
	 * Holds a reading page and a playback time per book, both as text. BookId is not unique here,
	 * so the readers below scan every match and keep the last row's values.
	 */
	private static final String CREATE_POSITION_PAGE = "CREATE TABLE IF NOT EXISTS POSITION_PAGE("
			+ "id integer primary key autoincrement, "
			+ "BookId text, "
			+ "PositionPage text null, "
			+ "MediaUrl text null, " + "TimePlay text null);";

	/**
	 * Uses the application context, so the single shared helper does not keep an Activity or
	 * another short-lived context reachable.
	 */
	public static Database getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Database(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * A null CursorFactory makes queries return the default cursor type.
	 */
	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statements run in order inside one try block. If one throws SQLException, the rest
		// are skipped and the error is only printed, so the tables after it do not exist in this
		// file version.
		try {
			db.execSQL(CREATE_BOOK);
			db.execSQL(CREATE_PAGE_BOOK);
			db.execSQL(CREATE_CATEGORY);
			db.execSQL(CREATE_APP_INFO);
			db.execSQL(CREATE_POSITION_PAGE);
			db.execSQL(CREATE_TABLE_AUDIO_DOWNLOAD);
			db.execSQL(CREATE_APP_LAYOUT);
			db.execSQL(CREATE_APP_MENU);
			db.execSQL(CREATE_APP_BANNER);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped whatever oldVersion and newVersion are, and then onCreate
		// rebuilds the schema empty, so no stored row survives a version change.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAGE_BOOK);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_LAYOUT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_MENU);
		db.execSQL("DROP TABLE IF EXISTS APP_BANNER");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSITION_PAGE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUDIO_DOWNLOAD);
		Database.this.onCreate(db);
	}

	/**
	 * Always adds a new row. A caller can use isExistsBookPlay to choose between this method and
	 * updatePositionBookPage. A second insert for the same book leaves two rows, and the getters
	 * then return the later one's values.
	 */
	public synchronized void insertPositionPage(
			ObjectPosition objectPosition) {
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, objectPosition.getIdBook());
		values.put(POSITION_PAGE, objectPosition.getPosPage());
		values.put(TIME_PLAY, objectPosition.getTimePlay());
		values.put(MEDIA_URL, objectPosition.getMediaUrl());
		// getWritableDatabase reopens the database that the previous method closed, so each method
		// here pays for an open and a close.
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_POSITION_PAGE, null, values);
		db.close();
	}

	/**
	 * Returns true when at least one POSITION_PAGE row has the given BookId. Any exception while
	 * opening or querying is printed, and the method reports false.
	 */
	public synchronized boolean isExistsBookPlay(int bookID) {

		SQLiteDatabase db;
		Cursor cs = null;
		boolean flag = false;
		try {
			db = this.getWritableDatabase();
			try {

				// The int is pasted into the WHERE clause. BookId has text affinity, so SQLite
				// converts the bare number to text before comparing, and bookID 12 matches a row
				// stored as '12'.
				cs = db.query(TABLE_POSITION_PAGE, null, BOOK_ID + " = "
						+ bookID, null, null, null, null);
				flag = cs.moveToFirst();

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cs != null) {
				cs.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns 0 when the book has no row. With several rows the loop overwrites posPage each time,
	 * so the last row read decides. parseInt throws NumberFormatException for a NULL or
	 * non-numeric PositionPage, and this method does not catch it.
	 */
	public synchronized int getPositionPage(int idBook) {
		int posPage = 0;
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql.query(TABLE_POSITION_PAGE,
					new String[] { POSITION_PAGE }, BOOK_ID + " = " + idBook,
					null, null, null, null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				String positionPageText = cs.getString(cs
						.getColumnIndex(Database.POSITION_PAGE));
				posPage = Integer.parseInt(positionPageText);
				cs.moveToNext();
			}

			if (cs != null) {
				cs.close();
			}
			sql.close();
		}
		return posPage;
	}

	/**
	 * Scans the TimePlay column the same way getPositionPage scans PositionPage. It returns 0 with
	 * no rows, otherwise the last row's value, and throws NumberFormatException on NULL or
	 * non-numeric text.
	 */
	public synchronized int getTimePlayPage(int idBook) {
		int timePlay = 0;
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql.query(TABLE_POSITION_PAGE,
					new String[] { TIME_PLAY }, BOOK_ID + " = " + idBook,
					null, null, null, null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				String timePlayText = cs.getString(cs
						.getColumnIndex(Database.TIME_PLAY));
				timePlay = Integer.parseInt(timePlayText);
				cs.moveToNext();
			}

			if (cs != null) {
				cs.close();
			}
			sql.close();
		}
		return timePlay;
	}

	/**
	 * Changes only TimePlay, on every row of that book. If the book has no row nothing is written,
	 * so insertPositionPage must have created one first. Exceptions are printed and swallowed.
	 */
	public synchronized void updateTimePlayPage(int idBook, String timePlay) {
		try {
			ContentValues values = new ContentValues();
			values.put(TIME_PLAY, timePlay);
			SQLiteDatabase db = getWritableDatabase();
			db.update(TABLE_POSITION_PAGE, values, BOOK_ID + "=" + idBook, null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites BookId, PositionPage and TimePlay on every row matching the book and leaves
	 * MediaUrl as it was. No row is created when none matches.
	 */
	public synchronized void updatePositionBookPage(
			ObjectPosition objectPosition) {
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, objectPosition.getIdBook());
		values.put(POSITION_PAGE, objectPosition.getPosPage());
		values.put(TIME_PLAY, objectPosition.getTimePlay());
		SQLiteDatabase db = getWritableDatabase();
		db.update(TABLE_POSITION_PAGE, values, BOOK_ID + "=" + objectPosition.getIdBook(),
				null);
		db.close();
	}

	/**
	 * Matches with LIKE on a bound argument, so the match ignores ASCII case and treats % and _ in
	 * idBook as wildcards. With no match the result is a fresh ObjectPosition with its default
	 * fields. With several matches the last row's values end up in it. MediaUrl is not read.
	 */
	public synchronized ObjectPosition getObjectPosition(
			String idBook) {
		ObjectPosition objectPosition = new ObjectPosition();
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql.query(TABLE_POSITION_PAGE, new String[] { BOOK_ID,
					POSITION_PAGE, TIME_PLAY }, BOOK_ID + " like ?",
					new String[] { idBook }, null, null, null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				// All three columns go through parseInt with no catch, so a NULL in any of them
				// throws out of the method.
				int bookId = Integer.parseInt(cs.getString(cs
						.getColumnIndex(Database.BOOK_ID)));
				objectPosition.setIdBook(bookId);
				String positionPageText = cs.getString(cs
						.getColumnIndex(Database.POSITION_PAGE));
				int posPage = Integer.parseInt(positionPageText);
				objectPosition.setPosPage(posPage);
				String timePlay = cs.getString(cs
						.getColumnIndex(Database.TIME_PLAY));
				int timeP = Integer.parseInt(timePlay);
				objectPosition.setTimePlay(timeP);
				cs.moveToNext();
			}
			if (cs != null) {
				cs.close();
			}
			sql.close();
		}
		return objectPosition;
	}

	/*********************************************************************************************************/
	// Table APP_Info
	public synchronized void insertAppInfo(AppModel apInfo) {
		// Adds a row without checking whether the AppId is already stored. Flags and numeric ids
		// are written as text, for example isDefault true becomes "true" and appThemeId 3 becomes
		// "3". The readers parse these back with Boolean.valueOf and parseInt.
		ContentValues values = new ContentValues();
		values.put(APP_ID, String.valueOf(apInfo.getAppId()));
		values.put(IS_DEFAULT, String.valueOf(apInfo.getIsDefault()));
		values.put(APP_CODE, apInfo.getAppCode());
		values.put(IS_REQUIREACTIVE_CODE, String.valueOf(apInfo.getIsRequireActiveCode()));
		values.put(APP_NAME, apInfo.getAppName());
		values.put(LOCAL_IMAGE_LOGO, apInfo.getLocalImageLogo());
		values.put(LOCAL_IMAGE_SPLASS, apInfo.getLocalImageStringSplass());
		values.put(SOLOMOB_AD_ID, String.valueOf(apInfo.getSolomoadsId()));
		values.put(REFERENCE_ITEM_ID_FIRST, apInfo.getReferenceItemIdFirst());
		values.put(CREATE_DATE, apInfo.getCreateDate());
		values.put(PUBLISH_DATE, apInfo.getPublishDate());
		values.put(LAST_MODIFY_DATE, apInfo.getLastModifyDate());
		values.put(APP_THEME_ID, String.valueOf(apInfo.getAppThemeId()));
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_APP_INFO, null, values);
		db.close();
	}

	/**
	 * LIKE match: removes every row whose AppId equals appId when ASCII case is ignored. If appId
	 * contains % or _, it also removes rows that fit that pattern.
	 */
	public synchronized void deleteAppInfoAppID(String appId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_APP_INFO, APP_ID + " like ?", new String[] { appId });
		db.close();
	}

	/**
	 * Returns one AppModel per APP_INFO row, newest insert first because of the id DESC order. The
	 * id column is in the projection but is never read into the model.
	 */
	public synchronized ArrayList<AppModel> getArrayAppInfo() {
		ArrayList<AppModel> appModels = new ArrayList<AppModel>();
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql.query(TABLE_APP_INFO, new String[] { ID, APP_ID,
					IS_DEFAULT, APP_CODE, IS_REQUIREACTIVE_CODE, APP_NAME,
					LOCAL_IMAGE_LOGO, LOCAL_IMAGE_SPLASS,
					REFERENCE_ITEM_ID_FIRST, CREATE_DATE, LAST_MODIFY_DATE,
					APP_THEME_ID, SOLOMOB_AD_ID }, null, null, null, null, ID
					+ " DESC", null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				// Each row is parsed inside its own try block. A row that fails, for example
				// because a NULL AppThemeId makes parseInt throw, is printed and left out of the
				// list, and later rows are still read.
				try {
					AppModel appModel = new AppModel();
					int colum = Integer.parseInt(cs.getString(cs
							.getColumnIndex(Database.APP_ID)));
					appModel.setAppId(colum);
					colum = cs.getColumnIndex(Database.IS_DEFAULT);
					String flagText = cs.getString(colum);
					// Boolean.valueOf gives true only for "true" in any letter case. NULL or any
					// other text gives false.
					boolean flag = Boolean.valueOf(flagText);
					appModel.setIsDefault(flag);
					colum = cs.getColumnIndex(Database.APP_CODE);
					// String.valueOf on a NULL column returns the four-letter text "null", so
					// missing text fields reach the model as "null" rather than as null.
					String value = String.valueOf(cs.getString(colum));
					appModel.setAppCode(value);
					colum = cs.getColumnIndex(Database.IS_REQUIREACTIVE_CODE);
					flagText = cs.getString(colum);
					flag = Boolean.valueOf(flagText);
					appModel.setIsRequireActiveCode(flag);
					colum = cs.getColumnIndex(Database.APP_NAME);
					value = String.valueOf(cs.getString(colum));
					appModel.setAppName(value);
					colum = cs.getColumnIndex(Database.LOCAL_IMAGE_LOGO);
					value = String.valueOf(cs.getString(colum));
					appModel.setLocalImageLogo(value);
					colum = cs.getColumnIndex(Database.LOCAL_IMAGE_SPLASS);
					value = String.valueOf(cs.getString(colum));
					appModel.setLocalImageStringSplass(value);
					colum = cs.getColumnIndex(Database.REFERENCE_ITEM_ID_FIRST);
					value = String.valueOf(cs.getString(colum));
					appModel.setReferenceItemIdFirst(value);
					colum = cs.getColumnIndex(Database.CREATE_DATE);
					value = String.valueOf(cs.getString(colum));
					appModel.setCreateDate(value);
					colum = cs.getColumnIndex(Database.LAST_MODIFY_DATE);
					value = String.valueOf(cs.getString(colum));
					appModel.setLastModifyDate(value);
					colum = cs.getColumnIndex(Database.APP_THEME_ID);
					value = cs.getString(colum);
					int appThemeId = Integer.parseInt(value);
					appModel.setAppThemeId(appThemeId);
					colum = cs.getColumnIndex(Database.SOLOMOB_AD_ID);
					value = cs.getString(colum);
					int solomobAdId = Integer.parseInt(value);
					appModel.setSolomoadsId(solomobAdId);
					appModels.add(appModel);

				} catch (Exception e) {
					e.printStackTrace();
				}
				cs.moveToNext();
			}

			if (cs != null) {
				cs.close();
			}
			sql.close();
		}
		return appModels;
	}

	/**
	 * Returns null when no row matches appId, using the same LIKE matching as deleteAppInfoAppID.
	 * With several matches a new model is built for each row and the last one is returned.
	 */
	public synchronized AppModel getAppInfo(String appId) {
		AppModel appModel = null;
		try {
			SQLiteDatabase sql = this.getWritableDatabase();
			if (sql != null) {
				Cursor cs = sql.query(TABLE_APP_INFO, new String[] { APP_ID,
						IS_DEFAULT, APP_CODE, IS_REQUIREACTIVE_CODE, APP_NAME,
						LOCAL_IMAGE_LOGO, LOCAL_IMAGE_SPLASS,
						REFERENCE_ITEM_ID_FIRST, CREATE_DATE,
						LAST_MODIFY_DATE, APP_THEME_ID, SOLOMOB_AD_ID },
						APP_ID + " like ?", new String[] { appId }, null, null,
						null);
				cs.moveToFirst();
				while (!cs.isAfterLast()) {
					try {
						// appModel is assigned before any field is parsed. If a later field
						// throws, the method still returns this partly filled object instead of
						// null.
						appModel = new AppModel();
						int colum = Integer.parseInt(cs.getString(cs
								.getColumnIndex(Database.APP_ID)));
						appModel.setAppId(colum);
						colum = cs.getColumnIndex(Database.IS_DEFAULT);
						String flagText = cs.getString(colum);
						boolean flag = Boolean.valueOf(flagText);
						appModel.setIsDefault(flag);
						colum = cs.getColumnIndex(Database.APP_CODE);
						String value = String.valueOf(cs.getString(colum));
						appModel.setAppCode(value);
						colum = cs.getColumnIndex(Database.IS_REQUIREACTIVE_CODE);
						flagText = cs.getString(colum);
						flag = Boolean.valueOf(flagText);
						appModel.setIsRequireActiveCode(flag);
						colum = cs.getColumnIndex(Database.APP_NAME);
						value = String.valueOf(cs.getString(colum));
						appModel.setAppName(value);
						colum = cs.getColumnIndex(Database.LOCAL_IMAGE_LOGO);
						value = String.valueOf(cs.getString(colum));
						appModel.setLocalImageLogo(value);
						colum = cs.getColumnIndex(Database.LOCAL_IMAGE_SPLASS);
						value = String.valueOf(cs.getString(colum));
						appModel.setLocalImageStringSplass(value);
						colum = cs.getColumnIndex(Database.REFERENCE_ITEM_ID_FIRST);
						value = String.valueOf(cs.getString(colum));
						appModel.setReferenceItemIdFirst(value);
						colum = cs.getColumnIndex(Database.CREATE_DATE);
						value = String.valueOf(cs.getString(colum));
						appModel.setCreateDate(value);
						colum = cs.getColumnIndex(Database.LAST_MODIFY_DATE);
						value = String.valueOf(cs.getString(colum));
						appModel.setLastModifyDate(value);
						colum = cs.getColumnIndex(Database.APP_THEME_ID);
						value = cs.getString(colum);
						int appThemeId = Integer.parseInt(value);
						appModel.setAppThemeId(appThemeId);
						colum = cs.getColumnIndex(Database.SOLOMOB_AD_ID);
						value = cs.getString(colum);
						int solomobAdId = Integer.parseInt(value);
						appModel.setSolomoadsId(solomobAdId);

					} catch (Exception e) {
						e.printStackTrace();
					}
					cs.moveToNext();
				}

				if (cs != null) {
					cs.close();
				}
				sql.close();
			}
		} catch (Exception e) {
			// Any failure while opening or querying ends up here, and the method returns whatever
			// appModel holds at that point, which is null if no row was reached.
			e.printStackTrace();
		}
		return appModel;
	}

	/**
	 * Returns "" when no row matches, the text "null" when the matched AppCode is NULL, and the
	 * last match's code when several rows share the AppId.
	 */
	public synchronized String getAppCode(String appId) {
		String appCode = "";
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql.query(TABLE_APP_INFO,
					new String[] { APP_CODE }, APP_ID + " like ?",
					new String[] { appId }, null, null, null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				appCode = String.valueOf(cs.getString(cs
						.getColumnIndex(Database.APP_CODE)));
				cs.moveToNext();
			}

			if (cs != null) {
				cs.close();
			}
			sql.close();
		}
		return appCode;
	}

	// Table APP_Layout
	public synchronized void insertAppLayout(AppLayoutModel appLayoutModel) {
		// Inserts without any check. This class has no read or delete for APP_LAYOUT, so each call
		// adds another row for the same AppCode.
		ContentValues values = new ContentValues();
		values.put(APP_CODE, appLayoutModel.getAppCode());
		values.put(LOGO_URL, appLayoutModel.getLogoUrl());
		values.put(FAV_ICON_URL, appLayoutModel.getFavIconUrl());
		values.put(MENU_COLOR, appLayoutModel.getMenuColor());
		values.put(MENU_TEXT_COLOR, appLayoutModel.getMenuTextColor());
		values.put(BACKGROUND_COLOR, appLayoutModel.getBackgroundColor());
		values.put(BACKGROUND_URL, appLayoutModel.getBackgroundUrl());
		values.put(BACKGROUND_BLUR, appLayoutModel.getBackgroundBlur());
		values.put(SPLASHING_IMAGE_URL, appLayoutModel.getSplashingImageUrl());
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_APP_LAYOUT, null, values);
		db.close();

	}

	// Table APP_Menu
	public synchronized void insertAppMenu(AppMenuModel appMenuModel) {
		// Adds one menu row per call. SortId is stored as text.
		ContentValues values = new ContentValues();
		values.put(APP_CODE, appMenuModel.getAppCode());
		values.put(ITEM_NAME, appMenuModel.getItemName());
		values.put(ITEM_TYPE, appMenuModel.getItemType());
		values.put(REFERENCE_ITEM_ID, appMenuModel.getReferenceItemId());
		values.put(SOCIAL_LINK, appMenuModel.getSocialLink());
		values.put(SOCIAL_TYPE, appMenuModel.getSocialType());
		values.put(SORT_ID, appMenuModel.getSortId());
		values.put(CREATE_DATE, appMenuModel.getCreateDate());
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_APP_MENU, null, values);
		db.close();

	}

	// Table Banner
	public synchronized void insertAppBanner(AppBannerModel appBannerModel) {
		// Adds one banner row per call with no duplicate check. SortId is stored as text, the same
		// as in APP_MENU.
		ContentValues values = new ContentValues();
		values.put(APP_CODE, appBannerModel.getAppCode());
		values.put(BANNER_NAME, appBannerModel.getBannerName());
		values.put(SORT_ID, appBannerModel.getSortId());
		values.put(CREATE_DATE, appBannerModel.getCreateDate());
		values.put(BANNER_URL, appBannerModel.getBannerUrl());
		values.put(LINK, appBannerModel.getLink());
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_APP_BANNER, null, values);
		db.close();

	}

	// *****************************************************************************************************************************************************
	// Table Category
	public synchronized void insertCategory(
			BookSetModel bookSetModel) {
		// The id from getBookSetId is stored as text, and getCategory parses it back with
		// parseInt. Duplicates are not checked, and the only removal is deleteCategory, which
		// clears the whole table.
		ContentValues values = new ContentValues();
		values.put(CATEGORY_ID, bookSetModel.getBookSetId());
		values.put(CATEGORY_NAME, bookSetModel.getBookSetName());
		values.put(LOCAL_CATEGORY, bookSetModel.getLocalCategory());
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_CATEGORY, null, values);
		db.close();

	}

	/**
	 * There is no ORDER BY, so the list comes back in whatever order SQLite returns rows. A NULL
	 * or non-numeric CategoryId throws NumberFormatException out of the method.
	 */
	public synchronized ArrayList<BookSetModel> getCategory() {
		ArrayList<BookSetModel> array = new ArrayList<BookSetModel>();
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql.query(TABLE_CATEGORY, new String[] {
					CATEGORY_ID, CATEGORY_NAME, LOCAL_CATEGORY }, null, null,
					null, null, null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				int categoryId = Integer.parseInt(cs.getString(cs
						.getColumnIndex(Database.CATEGORY_ID)));
				String categoryName = cs.getString(cs
						.getColumnIndex(Database.CATEGORY_NAME));
				String localCategory = cs.getString(cs
						.getColumnIndex(Database.LOCAL_CATEGORY));

				BookSetModel bookSetModel = new BookSetModel();
				bookSetModel.setBookSetId(categoryId);
				bookSetModel.setBookSetName(categoryName);
				bookSetModel.setLocalCategory(localCategory);
				array.add(bookSetModel);
				cs.moveToNext();
			}

			if (cs != null) {
				cs.close();
			}
			sql.close();
		}
		return array;
	}

	/**
	 * appID is pasted in as a number. AppId has text affinity, so 5 is compared as '5'. The
	 * string-based app methods match with LIKE instead.
	 */
	public synchronized boolean isExistsAppInfo(int appID) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cs = db.query(TABLE_APP_INFO, null, APP_ID + " = " + appID,
				null, null, null, null);
		boolean flag = cs.moveToFirst();
		if (cs != null) {
			cs.close();
		}
		db.close();
		return flag;
	}

	/**
	 * Returns true as soon as APP_INFO holds any row at all.
	 */
	public synchronized boolean isExistsAppInfo() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cs = db.query(TABLE_APP_INFO, null, null, null, null, null, null);
		boolean flag = cs.moveToFirst();
		if (cs != null) {
			cs.close();
		}
		db.close();
		return flag;
	}

	/**
	 * Removes every category row. Book rows that carry those category ids are not touched.
	 */
	public synchronized void deleteCategory() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_CATEGORY, null, null);
		db.close();
	}

	// Table Book
	public synchronized void insertBook(BookModel book) {
		// Adds a row even if the BookId is already stored. IsExistsBook(String) is the check
		// available for that case.
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, book.getBookId());
		values.put(BOOK_TITLE, book.getBookTitle());
		values.put(BOOK_CATEGORY_ID, book.getCategoryBookID());
		values.put(PUBLISH_NUMBER, book.getPublishNumber());
		values.put(PUBLISH_DATE, book.getPublishDate());
		values.put(DESCRIPTION, book.getDescription());
		values.put(COVER_SMALL, book.getCoverSmall());
		values.put(BOOK_CATEGORY_ID, book.getCategoryBookID());
		values.put(IS_DOWNLOAD, book.getIsDownload());
		values.put(COVER_LARGE, book.getCoverLarge());
		values.put(DISCOUNT, book.getDiscount());
		values.put(ONLINE_PRICE, book.getOnlinePrice());
		values.put(SMS_PRICE, book.getSMSPrice());
		values.put(IS_FREE, book.isFree());
		values.put(ALLOW_PREVIEW, book.isAllowPreview());
		values.put(PREVIEW_PAGE_NUMBER, book.getPreviewPageNumber());
		values.put(MEDIA_URL, book.getMediaUrl());
		values.put(VIEWS, book.getViews());
		values.put(ENCRYPTED, book.getDiscount());
		values.put(VERSION, book.getVersion());
		values.put(VIEW_TYPE_ID, book.getViewTypeId());
		// Ratio is a text column, and getListBookDB_CategoryID reads it with Double.parseDouble.
		// The stored value must therefore be numeric text such as "1.5".
		values.put(RATIO, book.getRatio());
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_BOOK, null, values);
		db.close();
	}

	/**
	 * Writes the same fields as insertBook, except BookCategoryID, which keeps its stored value.
	 * The change goes to every row with that BookId. The id is pasted unquoted into the WHERE
	 * clause, so for a number such as 12 text affinity makes it match the stored '12'.
	 */
	public synchronized void updateBook(BookModel book) {
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, book.getBookId());
		values.put(BOOK_TITLE, book.getBookTitle());
		values.put(PUBLISH_NUMBER, book.getPublishNumber());
		values.put(PUBLISH_DATE, book.getPublishDate());
		values.put(DESCRIPTION, book.getDescription());
		values.put(COVER_SMALL, book.getCoverSmall());
		values.put(IS_DOWNLOAD, book.getIsDownload());
		values.put(COVER_LARGE, book.getCoverLarge());
		values.put(DISCOUNT, book.getDiscount());
		values.put(ONLINE_PRICE, book.getOnlinePrice());
		values.put(SMS_PRICE, book.getSMSPrice());
		values.put(IS_FREE, book.isFree());
		values.put(ALLOW_PREVIEW, book.isAllowPreview());
		values.put(PREVIEW_PAGE_NUMBER, book.getPreviewPageNumber());
		values.put(MEDIA_URL, book.getMediaUrl());
		values.put(VIEWS, book.getViews());
		values.put(ENCRYPTED, book.getDiscount());
		values.put(VERSION, book.getVersion());
		values.put(VIEW_TYPE_ID, book.getViewTypeId());
		values.put(RATIO, book.getRatio());
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_BOOK, values, BOOK_ID + "=" + book.getBookId(), null);
		db.close();
	}

	/**
	 * Version has integer affinity, so a version text such as "3" is stored as the integer 3, and
	 * getBookVersion returns it as "3". Every row with that BookId is updated.
	 */
	public synchronized void updateBookVersion(String bookId, String version) {
		ContentValues values = new ContentValues();
		values.put(VERSION, version);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_BOOK, values, BOOK_ID + "=?",
				new String[] { String.valueOf(bookId) });
		db.close();
	}

	/**
	 * Builds partial BookModel objects holding only id, category, title, view type, small cover,
	 * publish date and ratio. All other fields keep their defaults.
	 */
	public synchronized ArrayList<BookModel> getListBookDB_CategoryID(
			String categoryID) {
		ArrayList<BookModel> arrBook = new ArrayList<BookModel>();
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql.query(TABLE_BOOK, new String[] { BOOK_ID,
					BOOK_TITLE, VIEW_TYPE_ID, COVER_SMALL, PUBLISH_DATE,
					BOOK_CATEGORY_ID, RATIO }, BOOK_CATEGORY_ID + "=?",
					new String[] { categoryID }, null, null, null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				String bookIdModel = cs.getString(cs
						.getColumnIndex(Database.BOOK_ID));
				// None of these parses is caught. A NULL BookId, BookCategoryID or ViewTypeId
				// throws NumberFormatException, and a NULL ratio makes Double.parseDouble throw
				// NullPointerException, which ends the whole listing.
				int bookID = Integer.parseInt(bookIdModel);
				String categoryIDModel = cs.getString(cs
						.getColumnIndex(Database.BOOK_CATEGORY_ID));
				int categoryBookID = Integer.parseInt(categoryIDModel);
				String bookTitle = cs.getString(cs
						.getColumnIndex(Database.BOOK_TITLE));
				String viewTypeIdModel = cs.getString(cs
						.getColumnIndex(Database.VIEW_TYPE_ID));
				int viewTypeID = Integer.parseInt(viewTypeIdModel);
				String coverSmall = cs.getString(cs
						.getColumnIndex(Database.COVER_SMALL));
				String publishDate = cs.getString(cs
						.getColumnIndex(Database.PUBLISH_DATE));
				String ratio = cs.getString(cs.getColumnIndex(Database.RATIO));
				// For example, a stored "0.75" becomes 0.75 in the model.
				Double tyle = Double.parseDouble(ratio);
				BookModel book = new BookModel();
				book.setBookId(bookID);
				book.setCategoryBookID(categoryBookID);
				book.setBookTitle(bookTitle);
				book.setViewTypeId(viewTypeID);
				book.setCoverSmall(coverSmall);
				book.setPublishDate(publishDate);
				book.setRatio(tyle);
				arrBook.add(book);
				cs.moveToNext();
			}

			if (cs != null) {
				cs.close();
			}
			sql.close();
		}

		return arrBook;
	}

	/**
	 * Returns "" when the book is absent and null when its Version is NULL. Otherwise it returns
	 * the last matching row's value as text.
	 */
	public synchronized String getBookVersion(String bookId) {
		String bookVersion = "";
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql.query(TABLE_BOOK, new String[] { VERSION },
					BOOK_ID + "=?", new String[] { bookId }, null, null, null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				bookVersion = cs.getString(cs.getColumnIndex(Database.VERSION));
				cs.moveToNext();
			}

			if (cs != null) {
				cs.close();
			}
			sql.close();
		}
		return bookVersion;
	}

	/**
	 * Returns true when the BOOK table holds at least one row, in any category.
	 */
	public synchronized boolean IsExistsBook() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cs = db.query(TABLE_BOOK, null, null, null, null, null, null);
		boolean flag = cs.moveToFirst();
		if (cs != null) {
			cs.close();
		}
		db.close();
		return flag;
	}

	/**
	 * Returns true when any book row carries that category id, compared as text.
	 */
	public synchronized boolean isExistsBook_CategoryID(String categoryID) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cs = db.query(TABLE_BOOK, null, BOOK_CATEGORY_ID + "=?",
				new String[] { categoryID }, null, null, null);
		boolean flag = cs.moveToFirst();
		if (cs != null) {
			cs.close();
		}
		db.close();
		return flag;
	}

	/**
	 * String.valueOf returns a String argument unchanged, except null, which becomes the text
	 * "null" and so matches only a row stored with that text.
	 */
	public synchronized void deleteBook_CategoryID(String categoryID) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_BOOK, BOOK_CATEGORY_ID + "=?",
				new String[] { String.valueOf(categoryID) });
		db.close();
	}

	/**
	 * Checks by BookId with a bound string, so no affinity conversion is needed when ids are
	 * stored as text.
	 */
	public synchronized boolean IsExistsBook(String bookId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cs = db.query(TABLE_BOOK, new String[] { BOOK_ID }, BOOK_ID
				+ "=?", new String[] { String.valueOf(bookId) }, null, null,
				null);
		boolean flag = cs.moveToFirst();
		if (cs != null) {
			cs.close();
		}
		db.close();
		return flag;
	}

	/**
	 * Clears the BOOK table only. PAGE_BOOK rows are removed separately through deletePageBook or
	 * deletePageBookID.
	 */
	public synchronized void deleteBook() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_BOOK, null, null);
		db.close();
	}

	/**
	 * Removes only the BOOK rows for this id. Its PAGE_BOOK and POSITION_PAGE rows stay.
	 */
	public synchronized void deleteBookID(String bookId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_BOOK, BOOK_ID + "=?",
				new String[] { String.valueOf(bookId) });
		db.close();
	}

	// Table Page Book
	public synchronized void insertPageBook(PageModel pageModel) {
		// Adds one page row per call with no duplicate check. IsExistsPageID can test a PageId
		// first.
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, pageModel.getBooId());
		values.put(PAGE_ID, pageModel.getPageId());
		values.put(PAGE_NAME, pageModel.getPageName());
		values.put(PAGE_NUMBER, pageModel.getPageName());
		values.put(PAGE_THUMBNAIL_URL, pageModel.getPageThumbnailUrl());
		values.put(PAGE_FULL_SIZE_URL, pageModel.getPageFullSizeUrl());
		values.put(LOCAL_PAGE_FULL_SIZE_URL,
				pageModel.getLocalPageFullSizeUrl());
		values.put(IS_DOWNLOAD, pageModel.getIsDownload());
		values.put(EXTRACT_TEXT, pageModel.getExtractText());
		values.put(UPDATE_DATE, pageModel.getUpdateDate());
		values.put(CREATE_DATE, pageModel.getCreateDate());
		values.put(LOCAL_MEDIA_URL_PAGE, pageModel.getLocalMediaUrl());
		values.put(MEDIA_URL_PAGE, pageModel.getMediaUrl());
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_PAGE_BOOK, null, values);
		db.close();
	}

	/**
	 * Fills each PageModel with the two ids and the four URL columns. Name, number, thumbnail and
	 * dates are not read. There is no ORDER BY, so pages are not sorted by PageNumber.
	 */
	public synchronized ArrayList<PageModel> getListPageBookDB(
			String bookId) {
		ArrayList<PageModel> arrPage = new ArrayList<PageModel>();
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql
					.query(TABLE_PAGE_BOOK, new String[] { BOOK_ID,
							PAGE_ID, PAGE_FULL_SIZE_URL,
							LOCAL_PAGE_FULL_SIZE_URL, LOCAL_MEDIA_URL_PAGE,
							MEDIA_URL_PAGE }, BOOK_ID + "=?",
							new String[] { bookId }, null, null, null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				String bookIdModel = cs.getString(cs
						.getColumnIndex(Database.BOOK_ID));
				// A NULL or non-numeric BookId or PageId throws NumberFormatException out of the
				// loop, and no partial list is returned.
				int bookID = Integer.parseInt(bookIdModel);
				String pageIdModel = cs.getString(cs
						.getColumnIndex(Database.PAGE_ID));
				int pageID = Integer.parseInt(pageIdModel);
				String pageFullSizeUrl = cs.getString(cs
						.getColumnIndex(Database.PAGE_FULL_SIZE_URL));
				String localPageFullSizeUrl = cs.getString(cs
						.getColumnIndex(Database.LOCAL_PAGE_FULL_SIZE_URL));
				String localMediaUrl = cs.getString(cs
						.getColumnIndex(Database.LOCAL_MEDIA_URL_PAGE));
				String mediaUrl = cs.getString(cs
						.getColumnIndex(Database.MEDIA_URL_PAGE));

				PageModel pagemodel = new PageModel();
				pagemodel.setBooId(bookID);
				pagemodel.setPageId(pageID);
				pagemodel.setPageFullSizeUrl(pageFullSizeUrl);
				pagemodel.setLocalPageFullSizeUrl(localPageFullSizeUrl);
				pagemodel.setLocalMediaUrl(localMediaUrl);
				pagemodel.setMediaUrl(mediaUrl);
				arrPage.add(pagemodel);
				cs.moveToNext();
			}

			if (cs != null) {
				cs.close();
			}
			sql.close();
		}

		return arrPage;
	}

	/**
	 * Returns the local path of the last matching page, "" when the book has no pages, and null
	 * when that column is NULL.
	 */
	public synchronized String getLocalPageFullSize(String bookId) {
		String localPageFullSize = "";
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql.query(TABLE_PAGE_BOOK,
					new String[] { LOCAL_PAGE_FULL_SIZE_URL }, BOOK_ID + "=?",
					new String[] { bookId }, null, null, null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				localPageFullSize = cs.getString(cs
						.getColumnIndex(Database.LOCAL_PAGE_FULL_SIZE_URL));
				cs.moveToNext();
			}

			if (cs != null) {
				cs.close();
			}
			sql.close();
		}

		return localPageFullSize;
	}

	/**
	 * Unlike getLocalPageFullSize, this returns the value from the first matching page. It gives
	 * "" when the book has no pages and null when the column is NULL.
	 */
	public synchronized String getLocalMediaUrlPage(String bookId) {
		String localMediaUrlPage = "";
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql.query(TABLE_PAGE_BOOK,
					new String[] { LOCAL_MEDIA_URL_PAGE }, BOOK_ID + "=?",
					new String[] { bookId }, null, null, null);
			cs.moveToFirst();
			// Only the first row is read
			if (!cs.isAfterLast()) {
				localMediaUrlPage = cs.getString(cs
						.getColumnIndex(Database.LOCAL_MEDIA_URL_PAGE));
				cs.moveToNext();
			}

			if (cs != null) {
				cs.close();
			}
			sql.close();
		}

		return localMediaUrlPage;
	}
	/**
	 * Looks up by PageId instead of BookId. The last match wins, and "" is returned when none
	 * matches.
	 */
	public synchronized String getLocalMediaUrlPageID(String pageId) {
		String localMediaUrlPage = "";
		SQLiteDatabase sql = this.getWritableDatabase();
		if (sql != null) {
			Cursor cs = sql.query(TABLE_PAGE_BOOK,
					new String[] { LOCAL_MEDIA_URL_PAGE }, PAGE_ID + "=?",
					new String[] { pageId }, null, null, null);
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				localMediaUrlPage = cs.getString(cs
						.getColumnIndex(Database.LOCAL_MEDIA_URL_PAGE));
				cs.moveToNext();
			}

			if (cs != null) {
				cs.close();
			}
			sql.close();
		}

		return localMediaUrlPage;
	}

	/**
	 * Returns true when the book has at least one PAGE_BOOK row.
	 */
	public synchronized boolean IsExistsBookPageID(String bookId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cs = db.query(TABLE_PAGE_BOOK, new String[] { BOOK_ID },
				BOOK_ID + "=?", new String[] { bookId }, null, null, null);
		boolean flag = cs.moveToFirst();
		if (cs != null) {
			cs.close();
		}
		db.close();
		return flag;
	}

	/**
	 * Acts as an existence test. It returns the same path when some page row stores exactly that
	 * LocalMediaUrlPage, and "" otherwise. For example, a stored "a.mp3" returns "a.mp3", and an
	 * unknown path returns "".
	 */
	public synchronized String getLocalMediaUrlPageByPath(
			String localMediaUrlPage) {
		String storedLocalMediaUrlPage = "";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(TABLE_PAGE_BOOK,
				new String[] { LOCAL_MEDIA_URL_PAGE }, LOCAL_MEDIA_URL_PAGE
						+ "=?", new String[] { localMediaUrlPage }, null, null,
				null);
		if (c.moveToFirst()) {
			storedLocalMediaUrlPage = c.getString(c
					.getColumnIndex(Database.LOCAL_MEDIA_URL_PAGE));
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return storedLocalMediaUrlPage;
	}

	/**
	 * Returns true when any page row carries this PageId, compared as bound text.
	 */
	public synchronized boolean IsExistsPageID(String pageId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cs = db.query(TABLE_PAGE_BOOK, new String[] { PAGE_ID },
				PAGE_ID + "=?", new String[] { pageId }, null, null, null);
		boolean flag = cs.moveToFirst();
		if (cs != null) {
			cs.close();
		}
		db.close();
		return flag;
	}

	/**
	 * Returns true only when a single row has both the BookId and exactly that
	 * LocalPageFullSizeUrl.
	 */
	public synchronized boolean IsExistsPageHinh(String boodID, String tenPage) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cs = db.query(TABLE_PAGE_BOOK, new String[] { BOOK_ID,
				LOCAL_PAGE_FULL_SIZE_URL }, BOOK_ID + "=? and "
				+ LOCAL_PAGE_FULL_SIZE_URL + "=?", new String[] { boodID,
				tenPage }, null, null, null);
		boolean flag = cs.moveToFirst();
		if (cs != null) {
			cs.close();
		}
		db.close();
		return flag;
	}

	/**
	 * Sets both local paths on every page row of the book. A book with 20 page rows gets the same
	 * two values in all 20.
	 */
	public synchronized void updatePageBook(String bookID,
			String localPageFullSizeUrl, String localMediaUrl) {
		ContentValues values = new ContentValues();
		values.put(LOCAL_PAGE_FULL_SIZE_URL, localPageFullSizeUrl);
		values.put(LOCAL_MEDIA_URL_PAGE, localMediaUrl);
		SQLiteDatabase db = getWritableDatabase();
		db.update(TABLE_PAGE_BOOK, values, BOOK_ID + "=?",
				new String[] { String.valueOf(bookID) });
		db.close();
	}

	/**
	 * Removes every page row of one book. The BOOK row stays.
	 */
	public synchronized void deletePageBookID(String bookId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_PAGE_BOOK, BOOK_ID + "=?",
				new String[] { String.valueOf(bookId) });
		db.close();
	}

	/**
	 * Removes every page row of every book.
	 */
	public synchronized void deletePageBook() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_PAGE_BOOK, null, null);
		db.close();
	}

	/**
	 * Returns true when PAGE_BOOK holds any row.
	 */
	public synchronized boolean IsExistsPageBook() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cs = db
				.query(TABLE_PAGE_BOOK, null, null, null, null, null, null);
		boolean flag = cs.moveToFirst();
		if (cs != null) {
			cs.close();
		}
		db.close();
		return flag;
	}

	/**
	 * The chosen columns do not affect the result. It is true whenever the book has any page row,
	 * even if both local paths are NULL.
	 */
	public synchronized boolean IsExistsPageBookImage(String bookId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cs = db.query(TABLE_PAGE_BOOK, new String[] {
				LOCAL_PAGE_FULL_SIZE_URL, LOCAL_MEDIA_URL_PAGE }, BOOK_ID
				+ "=?", new String[] { bookId }, null, null, null);
		boolean flag = cs.moveToFirst();
		if (cs != null) {
			cs.close();
		}
		db.close();
		return flag;
	}

	/*********************************************************************************************************/
	// Table Audio Download

	public synchronized int insertTableAudioDownload(AudioDownloadModel model) {
		int flag = 0;
		ContentValues value = new ContentValues();
		// An explicit AudioId sets the rowid. If that id is already in the table,
		// SQLiteDatabase.insert catches the constraint error and returns -1 instead of throwing.
		value.put(AUDIO_ID, model.getAudioId());
		value.put(AUDIO_NAME, model.getAudioName());
		value.put(AUDIO_LINK, model.getAudioLink());
		value.put(AUDIO_IMAGE, model.getAudioImage());
		value.put(AUDIO_HUBS, model.getAudioHubs());
		value.put(AUDIO_TYPE, model.getAudioType());
		SQLiteDatabase db = this.getWritableDatabase();
		long res = db.insert(TABLE_AUDIO_DOWNLOAD, null, value);
		if (res != 0) {
			flag = 1;
		}
		return flag;
	}

	/**
	 * Matches on AudioId alone, across all hubs, with the id pasted in as a literal. The AudioHubs
	 * column is also overwritten with the model's value.
	 */
	public synchronized void updateAudioDownload(AudioDownloadModel model) {
		ContentValues value = new ContentValues();
		value.put(AUDIO_ID, model.getAudioId());
		value.put(AUDIO_NAME, model.getAudioName());
		value.put(AUDIO_LINK, model.getAudioLink());
		value.put(AUDIO_IMAGE, model.getAudioImage());
		value.put(AUDIO_HUBS, model.getAudioHubs());
		value.put(AUDIO_TYPE, model.getAudioType());
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_AUDIO_DOWNLOAD, value, AUDIO_ID + "=" + model.getAudioId(), null);
		db.close();
	}

	/**
	 * Deletes only when both AudioId and AudioHubs match, and returns true if at least one row was
	 * removed. The id is bound as text, but the INTEGER affinity of AudioId turns '7' into 7
	 * before comparing.
	 */
	public boolean deleteAudio(String id, String audioHubs) {
		SQLiteDatabase db = this.getWritableDatabase();
		int deletedRows = db.delete(TABLE_AUDIO_DOWNLOAD, AUDIO_ID + "=? and "
				+ AUDIO_HUBS + "=?", new String[] { id, audioHubs });
		if (deletedRows != 0) {
			db.close();
			return true;
		} else {
			db.close();
			return false;
		}
	}

	/**
	 * Returns every entry of one hub in the order SQLite returns rows. AudioHubs is copied from
	 * the argument, because the WHERE clause guarantees every row holds that value.
	 */
	public ArrayList<AudioDownloadModel> getArrayAudioDownload(String audioHubs) {
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<AudioDownloadModel> audioModels = new ArrayList<AudioDownloadModel>();
		Cursor cursor = db.rawQuery("SELECT * From " + TABLE_AUDIO_DOWNLOAD
				+ " WHERE " + AUDIO_HUBS + " =?",
				new String[] { String.valueOf(audioHubs) });
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AudioDownloadModel model = new AudioDownloadModel();
				// AudioId is the integer rowid, so getInt always has a value to read here.
				int audioId = cursor.getInt(cursor.getColumnIndex(AUDIO_ID));
				String audioName = cursor.getString(cursor
						.getColumnIndex(AUDIO_NAME));
				String audioLink = cursor.getString(cursor
						.getColumnIndex(AUDIO_LINK));
				String audioIMG = cursor.getString(cursor
						.getColumnIndex(AUDIO_IMAGE));
				String audioType = cursor.getString(cursor
						.getColumnIndex(AUDIO_TYPE));
				model.setAudioId(audioId);
				model.setAudioName(audioName);
				model.setAudioLink(audioLink);
				model.setAudioImage(audioIMG);
				model.setAudioType(audioType);
				model.setAudioHubs(audioHubs);
				audioModels.add(model);
				cursor.moveToNext();
			}
		}

		return audioModels;
	}

	/**
	 * Clears all entries of one hub. It returns true if any row was removed and false for an empty
	 * or unknown hub.
	 */
	public boolean deleteAllAudio(String audioHubs) {
		SQLiteDatabase db = this.getWritableDatabase();
		int deletedRows = db.delete(TABLE_AUDIO_DOWNLOAD, AUDIO_HUBS + "=?",
				new String[] { audioHubs });
		if (deletedRows != 0) {
			db.close();
			return true;
		} else {
			db.close();
			return false;
		}
	}

}
