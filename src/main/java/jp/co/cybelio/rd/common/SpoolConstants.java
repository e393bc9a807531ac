/*
 * Gathers shared spool constants: category and page codes, key names for document and form
 * information, short command codes with a NUL separator, document property names, and two sets of
 * database column names. Nothing here is computed; every member is a public static final int or
 * String. Other code must match these exact values, so changing a string changes what it writes or
 * looks up.
 */
package jp.co.cybelio.rd.common;

public class SpoolConstants {

	public static final String cvsid = "$Revision: 5.3 $";

	/**
	 * The two category codes are 0 and 3, not consecutive, so code must not treat the categories
	 * as a dense range.
	 */
	public static final int CATEGORY_SPOOL       = 0;
	public static final int CATEGORY_SPOOL_PRINT = 3;

	/**
	 * The values 0, -1 and -2 are pairwise distinct and none is positive, so a page number of 1 or
	 * more never equals one of them.
	 */
	public static final int PAGE_DOCINFO     = 0;
	public static final int PAGE_NOTIFY_END   = -1;
	public static final int PAGE_NOTIFY_ABORT = -2;

	/**
	 * Document-information key names; apart from DOCINFO_ENCODING, each has a COMOUT_SET_ command
	 * code of matching or near-matching name below.
	 */
	public static final String DOCINFO_ENCODING         = "Encoding";
	public static final String DOCINFO_COMPUTER_NAME    = "VrSetComputerName";
	public static final String DOCINFO_USER_NAME        = "VrSetUserName";
	public static final String DOCINFO_DOC_NAME         = "VrSetDocName2";
	public static final String DOCINFO_OUTPUT_PRINTER   = "VrSetOutputPrinter";
	public static final String DOCINFO_OUTPUT_VPRINTER  = "VrSetOutputVPrinter";
	public static final String DOCINFO_OUTPUT_VPRINTER2 = "VrSetOutputVPrinter2";
	public static final String DOCINFO_USER_COLUMN      = "VrSetUserColumn";

	public static final String DOCINFO_PRINT_PRIORITY   = "VrSetPrintPriority";

	public static final String DOCINFO_DOC_ATTRIBUTE    = "VrSetDocAttribute";
	public static final String DOCATTR_LOCALE           = "Locale";

	/**
	 * Form-information key names; FORMINFO_SIZE equals DOC_SIZE ("Size") and FORMINFO_PAPER_CODE
	 * equals DOC_PAPER_CODE ("PaperCode"), so these keys cannot be told apart by string comparison
	 * if they meet in one map.
	 */
	public static final String FORMINFO_SIZE       = "Size";
	public static final String FORMINFO_DIR        = "Dir";
	public static final String FORMINFO_MINI       = "Mini";
	public static final String FORMINFO_PAGING_MODE= "PagingMode";
	public static final String FORMINFO_COLOR      = "Color";
	public static final String FORMINFO_TRAY       = "Tray";
	public static final String FORMINFO_DUPLEX_MODE= "DuplexMode";
	public static final String FORMINFO_DUPLEX_MARGIN= "DuplexMargin";
	public static final String FORMINFO_OUTPUTBIN  = "OutputBin";
	public static final String FORMINFO_STAPLE     = "Staple";
	public static final String FORMINFO_SORT       = "Sort";
	public static final String FORMINFO_PUNCH      = "Punch";
	public static final String FORMINFO_ADJUST_X   = "AdjustX";
	public static final String FORMINFO_ADJUST_Y   = "AdjustY";
	public static final String FORMINFO_COPY_CNT   = "CopyCnt";
	public static final String FORMINFO_PRINT_CNT  = "PrintCnt";
	public static final String FORMINFO_FREE_HEIGHT= "FreeHeight";
	public static final String FORMINFO_FREE_WIDTH = "FreeWidth";
	public static final String FORMINFO_REN_LENGTH = "RenLength";
	public static final String FORMINFO_REN_WIDTH  = "RenWidth";
	public static final String FORMINFO_TITLE      = "Title";
	public static final String FORMINFO_TITLE_KANA = "TitleKana";
	public static final String FORMINFO_LINK_FORM  = "LinkForm";


	public static final String FORMINFO_PAPER_CODE = "PaperCode";

	public static final String FORMINFO_CPY        = "Cpy";

	/**
	 * Its single character is U+0000 (NUL), which no printable character equals; it is built with
	 * new String, so it is a distinct object and must be compared with equals, not ==.
	 */
	public static final String COMOUT_SEPARATOR = new String(new char[] {'\0'});

	/**
	 * Command codes; each one is four characters long except COMOUT_ABORT, which has five, so a
	 * reader cannot assume a fixed four-character width.
	 */
	public static final String COMOUT_GET_MANAGE_NUM      = "GMNG";
	public static final String COMOUT_SET_SERVER_NAME     = "SSVN";
	public static final String COMOUT_SET_COMPUTER_NAME   = "CMPN";
	public static final String COMOUT_SET_USER_NAME       = "USRN";
	public static final String COMOUT_SET_DOC_NAME2       = "SDN2";
	public static final String COMOUT_SET_OUTPUT_PRINTER  = "SOTP";
	public static final String COMOUT_SET_OUTPUT_VPRINTER = "SOVP";
	public static final String COMOUT_SET_OUTPUT_VPRINTER2= "SOV2";
	public static final String COMOUT_SET_USER_COLUMN     = "SUCL";

	public static final String COMOUT_SET_PRINT_PRIORITY  = "PPRI";

	public static final String COMOUT_SET_DOC_ATTRIBUTE   = "DATR";

	public static final String COMOUT_SET_FORM   = "READ";
	public static final String COMOUT_FORM_MODE   = "MODE";
	public static final String COMOUT_SET_SIZE   = "SIZE";
	public static final String COMOUT_SET_MINI   = "MINI";
	public static final String COMOUT_SET_COPY   = "COPY";
	public static final String COMOUT_SET_PAGE   = "SLSP";
	/**
	 * The adjust codes come in three pairs; the first pair has no suffix, and the M forms of the
	 * second and third pairs are spelled ADM instead of ADJM.
	 */
	public static final String COMOUT_ADJUSTD    = "ADJT";
	public static final String COMOUT_ADJUSTM    = "ADJM";
	public static final String COMOUT_ADJUSTD2   = "ADJ2";
	public static final String COMOUT_ADJUSTM2   = "ADM2";
	public static final String COMOUT_ADJUSTD3   = "ADJ3";
	public static final String COMOUT_ADJUSTM3   = "ADM3";

	public static final String COMOUT_SET_TRAY   = "TRAY"; //trayNum
	public static final String COMOUT_SET_DUPLEX = "DUPL"; //duplexMode
	public static final String COMOUT_SET_OUTPUTBIN= "OBIN"; //OutputBin
	public static final String COMOUT_SET_STAPLE = "STAP"; //Staple
	public static final String COMOUT_SET_SORT   = "SORT"; //sort
	public static final String COMOUT_SET_PUNCH   = "PNCH"; //punch

	public static final String COMOUT_SET_REDUCE  = "REDU";

	public static final String COMOUT_FDID   = "FDID";

	public static final String COMOUT_RPID   = "RPID";

	public static final String COMOUT_EOFD   = "EOFD";
	public static final String COMOUT_ABORT  = "ABORT";

	public static final String COMOUT_SET_PJL  = "SPJL";

	public static final String COMOUT_TEST     = "TEST";


	public static final String COMOUT_FORM_ID     = "FMID";
        public static final String COMOUT_PAGE_SPOOL = "RDSP";
        public static final String COMOUT_SPOOL_FILENAME = "SPF2";
        
	/**
	 * Document property names; DOC_ID is the only one whose string ("JobID") does not echo its
	 * constant name.
	 */
	public static final String DOC_ID = "JobID";
	public static final String DOC_NAME = "DocName";
	public static final String DOC_COMPUTER_NAME = "ComputerName";
	public static final String DOC_USER_NAME = "UserName";
	public static final String DOC_PRINTER_NAME = "PrinterName";
	public static final String DOC_GROUP_NAME = "GroupName";
        public static final String DOC_FILE_NAME = "DocFileName";
	public static final String DOC_FORM_FILE_NAME = "FormFileName";
	public static final String DOC_STATUS = "Status";
	public static final String DOC_PAGE_COUNT = "PageCount";
	public static final String DOC_PAPER_CODE = "PaperCode";
	public static final String DOC_COPY_COUNT = "CopyCount";
	public static final String DOC_SPOOL_START_TIME = "SpoolStartTime";
	public static final String DOC_SPOOL_END_TIME = "SpoolEndTime";
	public static final String DOC_PRINT_START_TIME = "PrintStartTime";
	public static final String DOC_PRINT_END_TIME = "PrintEndTime";
	public static final String DOC_UPDATE_TIME = "UpdateTime";

	public static final String DOC_MANAGE_NUM = "ManageNum";
	public static final String DOC_SIZE = "Size";
	public static final String DOC_DIRECTION = "Direction";
	public static final String DOC_TUZURI_COUNT = "TuzuriCount";
	public static final String DOC_DATA_SIZE = "DataSize";



	///////////////////////////////
	// DataBase Field Name
	///////////////////////////////
	public static final String FLD_DOC_NAME            = "RD_DOCUMENT_NAME";
	/**
	 * Together with FLD_DOC_NAME above, these column names share suffixes with DOC_ property
	 * names, but the column text does not always echo the constant: FLD_TUZURI_COUNT is
	 * RD_SHEET_CNT and FLD_MANAGE_NUM is RD_DOCUMENT_MANAGEMENT_NO.
	 */
	public static final String FLD_COMPUTER_NAME       = "RD_COMPUTER_NAME";
	public static final String FLD_USER_NAME           = "RD_USER_NAME";
	public static final String FLD_PRINTER_NAME        = "RD_PRINTER_NAME";
	public static final String FLD_FORM_FILE_NAME      = "RD_FORM_FILE_NAME";
	public static final String FLD_PAGE_COUNT          = "RD_PAGE_CNT";
	public static final String FLD_PAPER_CODE          = "RD_PAPER_CODE";
	public static final String FLD_COPY_COUNT          = "RD_COPY_CNT";

	public static final String FLD_MANAGE_NUM          = "RD_DOCUMENT_MANAGEMENT_NO";
	public static final String FLD_SIZE                = "RD_PAPER_SIZE";
	public static final String FLD_DIRECTION           = "RD_PAPER_DIRECTION";
	public static final String FLD_TUZURI_COUNT        = "RD_SHEET_CNT";

	/**
	 * FLD_TIMESTAMP, FLD_KEY_FIELD_NAME and FLD_KEY_DATA have no DOC_ constant with the same
	 * suffix.
	 */
	public static final String FLD_TIMESTAMP           = "RD_TIMESTAMP";
	public static final String FLD_KEY_FIELD_NAME      = "RD_KEY_FIELD_NAME";
	public static final String FLD_KEY_DATA            = "RD_KEY_DATA";

	/**
	 * Each of the fifteen FLD_ constants has an FLD_OLD_ constant with the same suffix, written in
	 * Japanese with half-width katakana. These are non-ASCII, so the source must be compiled with
	 * the encoding it was saved in or the strings change. Matching must use the exact characters,
	 * since half-width and full-width katakana are different code points.
	 */
	public static final String FLD_OLD_DOC_NAME        = "RD文書名";
	public static final String FLD_OLD_COMPUTER_NAME   = "RDｺﾝﾋﾟｭｰﾀ名";
	public static final String FLD_OLD_USER_NAME       = "RDﾕｰｻﾞ名";
	public static final String FLD_OLD_PRINTER_NAME    = "RDﾌﾟﾘﾝﾀｰ名";
	public static final String FLD_OLD_FORM_FILE_NAME  = "RD様式ﾌｧｲﾙ名";
	public static final String FLD_OLD_PAGE_COUNT      = "RDﾍﾟｰｼﾞ数";
	public static final String FLD_OLD_PAPER_CODE      = "RD用紙ｺｰﾄﾞ";
	public static final String FLD_OLD_COPY_COUNT      = "RD複写部数";

	public static final String FLD_OLD_MANAGE_NUM      = "RD文書管理番号";
	public static final String FLD_OLD_SIZE            = "RD用紙ｻｲｽﾞ";
	public static final String FLD_OLD_DIRECTION       = "RD用紙方向";

	public static final String FLD_OLD_TUZURI_COUNT    = "RD綴り枚数";

	public static final String FLD_OLD_TIMESTAMP       = "RDﾀｲﾑｽﾀﾝﾌﾟ";
	public static final String FLD_OLD_KEY_FIELD_NAME  = "RDｷｰﾌｨｰﾙﾄﾞ名";
	public static final String FLD_OLD_KEY_DATA        = "RDｷｰﾃﾞｰﾀ";

}
