/*
 * Gathers the integer codes and the lowercase string keys for controls into one holder of public
 * static final constants. The class has no state, no constructor and no methods, so no call order
 * matters. Groups are marked only by blank lines and by shared name prefixes such as ACCOUNT_,
 * EDIT_, TAB_, CHART_, REAL_ and COND_. Several constants under different names hold the same
 * string, so a key cannot be traced back to a single Java name. SPLITTER is the one value here
 * that is a separator and not a key.
 */
package com.cyvera.corelib.control;

/**
 * Each member is a public static final int or String set from a literal, which makes it a
 * compile-time constant. The compiler copies the value into any class that reads it, so a changed
 * value here only reaches such a class once that class is recompiled too. Renaming a constant is
 * safe for the stored text, while changing its value changes every key that is written or matched
 * with it.
 */
public class ATTR {
	/**
	 * The three design codes are the consecutive ints 0, 1 and 2, starting at DESIGN_TOP. Any
	 * other int, such as 3 or -1, equals none of them.
	 */
	public static final int DESIGN_TOP = 0;
	public static final int DESIGN_NORMAL = 1;
	public static final int DESIGN_NEWCOMBO = 2;

	/**
	 * The font codes reuse 0, 1 and 2, the same numbers as the design codes. So FONT_AUTO ==
	 * DESIGN_TOP and FONT_TEXT == DESIGN_NORMAL are both true, and an int alone cannot show which
	 * group it belongs to. The group has to be known from where the value is read.
	 */
	public static final int FONT_AUTO = 0;
	public static final int FONT_TEXT = 1;
	public static final int FONT_NUM = 2;
    
	/**
	 * GRIDHEADER stands alone between the int codes and the long run of string keys. Its value
	 * matches its name in lowercase.
	 */
	public static final String GRIDHEADER = "gridheader";
	
	/**
	 * From here on each String is a key, not display text, and every value is written in
	 * lowercase. Under String.equals a key spelled "StyledType" or "STYLEDTYPE" therefore matches
	 * none of these constants.
	 */
	public static final String STYLEDTYPE = "styledtype";
	public static final String USESIGN = "usesign";
	public static final String USEBLOCKCLR = "useblockclr";
	public static final String OUTLINE = "outline";
	public static final String HIGHLIGHTUSE = "highlightuse";
	public static final String GRADIENTUSE = "gradientuse";
	public static final String BUTTONSNUMBER = "buttonsnumber";
	public static final String USEFGCOLOR = "usefgcolor";
	public static final String USESTATECOMP = "usestatecomp";
	/**
	 * The nine USE..COMP keys form a full three-by-three set: EQ, GT and LT, each combined with
	 * OP, FC and BC. The six CLR keys that follow repeat EQ, GT and LT with only FC and BC, so no
	 * clr..op key exists to pair with the three OP flags.
	 */
	public static final String USEEQCOMPOP = "useeqcompop";
	public static final String USEEQCOMPFC = "useeqcompfc";
	public static final String USEEQCOMPBC = "useeqcompbc";
	public static final String USEGTCOMPOP = "usegtcompop";
	public static final String USEGTCOMPFC = "usegtcompfc";
	public static final String USEGTCOMPBC = "usegtcompbc";
	public static final String USELTCOMPOP = "useltcompop";
	public static final String USELTCOMPFC = "useltcompfc";
	public static final String USELTCOMPBC = "useltcompbc";
	/**
	 * Each CLR key mirrors the name of a USE key with the "use" prefix replaced by "clr". For
	 * example, useeqcompfc pairs with clreqcompfc, and usegtcompbc pairs with clrgtcompbc.
	 */
	public static final String CLREQCOMPFC = "clreqcompfc";
	public static final String CLREQCOMPBC = "clreqcompbc";
	public static final String CLRGTCOMPFC = "clrgtcompfc";
	public static final String CLRGTCOMPBC = "clrgtcompbc";
	public static final String CLRLTCOMPFC = "clrltcompfc";
	public static final String CLRLTCOMPBC = "clrltcompbc";
	
	public static final String RESTBAR = "restbar";
	public static final String TOTALCHANGE = "totalchange";
	
	public static final String CANDLEVISIBLE = "candlevisible";
	public static final String REALTRTYPE = "realtrtype";
	public static final String FREEZE = "freeze";
	
	public static final String BEGINCHANGE = "beginchange";
	public static final String ENDCHANGE = "endchange";
	public static final String OWNERDRAW = "ownerdraw";
	public static final String NOWAITCURSOR = "nowaitcursor";
	public static final String USETOPHEADER = "usetopheader";
	public static final String DEFAULTPAGE = "defaultpage";
	/**
	 * The Java name and the value differ here. TABPAGEBODYTYPE holds "tabbodytype", and
	 * TABPAGEBGCLR and TABPAGEBDCLR hold "tabbodybgcolor" and "tabbodybdcolor". TABPAGEBDIMG alone
	 * keeps "tabpagebdimg", so search for the value, not the name, when tracing these keys.
	 */
	public static final String TABPAGEBODYTYPE = "tabbodytype";
	public static final String TABPAGEBDIMG = "tabpagebdimg";
	public static final String TABPAGEBGCLR = "tabbodybgcolor";
	public static final String TABPAGEBDCLR = "tabbodybdcolor";
	public static final String TEXTPOSITION = "textposition";
	public static final String CALENDARTYPE = "calendartype";
	public static final String USEDATAGROUP = "usedatagroup";
	
	public static final String DISABLEBACKKEY = "disablebackkey";
	public static final String USEIMAGEBUTTON = "useimagebutton";
	public static final String USEIMAGEFILE = "useimagefile";
	public static final String BTNACTIONEVENT = "btnactionevent";
	public static final String ANIMTYPE = "animtype";
	public static final String OVERTIME = "overtime";
	/**
	 * SHOWVALUE, SHOWPERCENTAGE and SHOWTITLE carry an "is" prefix in their values that their
	 * names lack, for example "isshowtitle".
	 */
	public static final String SHOWVALUE = "isshowvalue";
	public static final String SHOWPERCENTAGE = "isshowpercentage";
	public static final String SHOWTITLE = "isshowtitle";
	public static final String FROZENROW = "frozenrow";
	public static final String FROZENCOL = "frozencol";
	public static final String USEVERTSCROLL = "usevertscroll";
	public static final String USEHORZSCROLL = "usehorzscroll";
	/**
	 * The CHART_ prefix of this name does not appear in its value, which is the bare "usetooltip".
	 */
	public static final String CHART_USETOOLTIP = "usetooltip";
	/**
	 * The value drops the "use" that the name begins with: USEBLACKTHEME is "blacktheme", not
	 * "useblacktheme".
	 */
	public static final String USEBLACKTHEME = "blacktheme";
	public static final String USEGRIDSCRIPT = "usegridscript";
	public static final String USECUSTSAVE = "usecustsave";
	public static final String USESTAR = "usestar";
	
	/**
	 * Two spellings of true are kept side by side: TRUE_XML is "1" and TRUE_VAL is "true". A test
	 * against only one of them treats the other as not true. For example, "true".equals(TRUE_XML)
	 * is false, and "1".equals(TRUE_VAL) is false.
	 */
	public static final String TRUE_XML = "1";
	public static final String TRUE_VAL = "true";
	
	/**
	 * NO holds the word "no", not "0" or "false". So it is not the opposite of TRUE_XML or
	 * TRUE_VAL under a plain string comparison.
	 */
	public static final String NO = "no";
	/**
	 * USE_SEARCH and USE_HISTORY have an underscore in their names, but their values "usesearch"
	 * and "usehistory" have none.
	 */
	public static final String USE_SEARCH = "usesearch";
	public static final String USE_HISTORY = "usehistory";
	public static final String USEEXPORTCAPTION = "useexportcaption";
	public static final String USEIMPORTCAPTION = "useimportcaption";
    
	public static final String CELLBGCOLOR = "cellbgcolor";
	public static final String CAPTIONNAME = "captionname";
	public static final String TOPCAPTION = "topcaption";
	public static final String ALLOWDUPLKEY = "allowduplkey";
	/**
	 * In BONG_TYPE and MEMO_TYPE the name ends in _TYPE while the value ends in "disp". CODE_DISP
	 * keeps "disp" in both name and value.
	 */
	public static final String BONG_TYPE = "bongdisp";
	public static final String CODE_DISP = "codedisp";
	public static final String MEMO_TYPE = "memodisp";
	public static final String USEROWDRAG = "userowdrag";
	public static final String USECOLDRAG = "usecoldrag";
	public static final String ISEMPTY = "isempty";
	public static final String NUMBER = "number";
	public static final String CHECKSTATE = "checkstate";
	public static final String INLINECOLOR = "inlinecolor";
	public static final String NAME = "name";
	public static final String HLCOLORCELLID = "hlcolorcellid";
	public static final String CHKDATA = "chkdata";
	public static final String UNCHKDATA = "unchkdata";
	public static final String CHKCAPTION = "chkcaption";
	public static final String UNCHKCAPTION = "unchkcaption";
	public static final String EMPTYTEXT = "emptytext";
	
	public static final String USEIMGINDEX = "useimgindex";
	/**
	 * CAPTIONSIGN holds "changesign". The word "caption" appears only in the name, so a search for
	 * "captionsign" will not find the stored key.
	 */
	public static final String CAPTIONSIGN = "changesign";
	public static final String DATAID = "dataid";
	public static final String LINKFILE = "linkfile";
	public static final String KEYCELLID = "keycellid";

	/**
	 * The two FOREIGNENTER keys differ in a single letter after the first underscore, "_b_" or
	 * "_s_", and keep their underscores in the value.
	 */
	public static final String FOREIGNENTER_B_CAPTION = "foreignenter_b_caption";
	public static final String FOREIGNENTER_S_CAPTION = "foreignenter_s_caption";
    
	public static final String NEWLINEGUBUN = "newlinegubun";
    
	/**
	 * CELL_LY keeps its underscore in the value, "cell_ly", unlike most keys here, which join
	 * their words with no separator.
	 */
	public static final String CELL_LY = "cell_ly";
	public static final String RANGECELLID = "rangecellid";
	public static final String BTNIMAGE = "btnimage";
	public static final String EXPORT = "export";
	public static final String IMPORT = "import";
	/**
	 * SAVETMPFILEPATH holds "savefilepath". The "tmp" of the name is not in the value.
	 */
	public static final String SAVETMPFILEPATH = "savefilepath";
	public static final String RECVDATAFIELD = "recvdatafield";
	public static final String TEXTDOT = "textdot";

	public static final String BLOCKCNT = "blockcnt";
	public static final String BLOCKCLR = "blockclr";
    
	public static final String ATTRTYPE = "attrtype";
	public static final String ATTRCOLOR = "attrcolor";
    	
	public static final String INITSELECTION = "initselection";
    	
	public static final String FOCUSCOLOR = "focuscolor";
    
	public static final String CODEDLG = "codedlg";
	
	public static final String LINKAGE = "linkage";
	/**
	 * AUTORESIZE holds only "resize". AUTOFONTSIZE a few lines down keeps "auto" in its value, so
	 * the two names follow different rules.
	 */
	public static final String AUTORESIZE = "resize";
	public static final String ALPHA = "alpha";
	public static final String AUTOFONTSIZE = "autofontsize";
	public static final String ATTRTEXTTYPE = "attrtexttype";
	public static final String SELRGN = "selrgn";
	
	public static final String TYPE_DISP = "typedisp";
	public static final String MEMO = "memo";
	public static final String TITLEPOS = "titleposition";
    
	public static final String FUNCTIONHOTKEY = "functionhotkey";
	/**
	 * MASKFORMAT holds the short "mask". The word "format" is only in the name.
	 */
	public static final String MASKFORMAT = "mask";
	
	/**
	 * The ACCOUNT_ prefix exists only in the Java names, and no value starts with "account_".
	 * Several values are shortened forms that differ from their names: ACCOUNT_ACCOUNTINDEX holds
	 * "accountitem", ACCOUNT_PWDNAME holds "accpwdctl", and ACCOUNT_AGREEMENT holds "accntagd".
	 */
	public static final String ACCOUNT_USEMANDATE = "usemandate";
	public static final String ACCOUNT_ADDACCOUNT = "addaccount";
	public static final String ACCOUNT_DELETEACCOUNT = "deleteaccount";
	public static final String ACCOUNT_RELOAD = "reload";
	public static final String ACCOUNT_ACCOUNTPRODUCTNAME = "accproductname";
	public static final String ACCOUNT_ACCOUNTINDEX = "accountitem";
	public static final String ACCOUNT_ACCOUNTNAME = "accountname";
	public static final String ACCOUNT_ACCOUNTCOUNT = "accountcount";
	public static final String ACCOUNT_CODEKEY = "itemcodekey";
	public static final String ACCOUNT_CODETYPE = "itemcodetype";
	public static final String ACCOUNT_ETCFUNC = "etcfunctions";
	public static final String ACCOUNT_BANKDISP = "bankdisp";
	public static final String ACCOUNT_BLIND = "blind";
	public static final String ACCOUNT_PWDNAME = "accpwdctl";
	public static final String ACCOUNT_AGREEMENT = "accntagd";
	/**
	 * The three ACCOUNT_SHOW_ keys drop the "show" from their values. ACCOUNT_SHOW_ACCOUNTNAME
	 * holds "acctname", which is distinct from ACCOUNT_ACCOUNTNAME's "accountname" above.
	 */
	public static final String ACCOUNT_SHOW_PRODUCTNAME = "productname";
	public static final String ACCOUNT_SHOW_ACCOUNTNAME = "acctname";
	public static final String ACCOUNT_SHOW_HORIZONTAL = "ishorizon";
	public static final String ACCOUNT_SHOWFREE = "showfree";
	public static final String ACCOUNT_IGNORESMART = "ignoresmart";
	public static final String ACCOUNT_BLUR_SCREENSHOT = "screenshotblur";

	/**
	 * As with ACCOUNT_, the EDIT_ prefix is not in the values. EDIT_FIVELOCKCHK holds "lockcheck",
	 * and EDIT_SAVEPWDCHK holds "savecheckpwd", with its words in a different order from the name.
	 */
	public static final String EDIT_SAVEPWDCHK = "savecheckpwd";
	public static final String EDIT_FIVELOCKCHK = "lockcheck";
	public static final String EDIT_CERTNAME = "certname";
	public static final String EDIT_DISABLESYMBOL = "disablesymbol";
	public static final String EDIT_ISCORRECTPWD = "iscorrectpwd";
    
	/**
	 * ACTION_TYPE holds just "action". The "type" in the name does not appear in the value.
	 */
	public static final String ACTION_TYPE = "action";
	public static final String DISPCAPTION = "dispcaption";
 
	public static final String SORT = "sort";
	public static final String ENABLE = "enable";
	public static final String CONFIGTYPE = "configtype";
	public static final String VOLUME = "volume";
	public static final String PREPRICE = "preprice";
	/**
	 * OPEN, HIGH and LOW share their exact values with OPENREQ, HIGHREQ and LOWREQ further down.
	 * Either name gives an identical string, so a switch that uses both names as case labels fails
	 * to compile with a duplicate label.
	 */
	public static final String OPEN = "open";
	public static final String VTABSTOP = "vtabstop";
	public static final String HIGH = "high";
	public static final String LOW = "low";
	/**
	 * PRICE and CURPRICE are distinct keys, "price" and "curprice". CURPRICEREAL further down adds
	 * a third, "curpricereal".
	 */
	public static final String PRICE = "price";
	public static final String CURPRICE = "curprice";
	public static final String CLOSE = "close";
	public static final String RATE = "rate";
	public static final String LINE = "line";   
	/**
	 * The four ACTIVE/INACTIVE colour keys cover every pairing of active or inactive with fg or
	 * bg. Each value is the lowercase name.
	 */
	public static final String ACTIVEFGCOLOR = "activefgcolor";
	public static final String INACTIVEFGCOLOR = "inactivefgcolor";
	public static final String ACTIVEBGCOLOR = "activebgcolor";
	public static final String INACTIVEBGCOLOR = "inactivebgcolor";

	public static final String COLORTYPE = "colortype";
	public static final String FGCOLOR = "fgcolor";
	public static final String BGCOLOR = "bgcolor";
	/**
	 * FORECOLOR "forecolor" and FGCOLOR "fgcolor" are separate keys. A value stored under one is
	 * not found under the other.
	 */
	public static final String FORECOLOR = "forecolor";
	public static final String BORDERCOLOR = "bordercolor";
	public static final String BUTTONIMG = "buttonimg";
	
	public static final String INSERTROW = "insertrow";
	public static final String ADDROW = "addrow";
	public static final String DELETEROW = "deleterow";
	public static final String UPDATEROW = "updaterow";
	/**
	 * DESDIFFROW and SRCDIFFROW pair with DESCELLID and SRCCELLID below through their "des" and
	 * "src" prefixes.
	 */
	public static final String DESDIFFROW = "desdiffrow";
	public static final String SRCDIFFROW = "srcdiffrow";
	public static final String SIGNCELLID = "signcellid";
	public static final String PRICECELLID = "pricecellid";
	public static final String DESCELLID = "descellid";
	public static final String SRCCELLID = "srccellid";
	public static final String GRAPHTYPE = "graphtype";
	
	public static final String HASHDATA = "hashdata";
    
	public static final String KEEPDATA = "keepdata";
	public static final String DATETIME = "datetime";
	public static final String IMAGETEXTPOSITION = "imagetextposition";
	
	/**
	 * IMAGEPATH holds "imagefilepth", the same string as EDIT_IMGFILEPATH further down. Both names
	 * therefore read and write one key.
	 */
	public static final String IMAGEPATH = "imagefilepth";
	public static final String IMAGEFILEDIRECTORY = "imagefiledirectory";
	public static final String DRAWING = "drawing";
	
	/**
	 * CHARTTYPE and CHART_CHARTTYPE both hold "charttype", so either constant yields the same key.
	 */
	public static final String CHARTTYPE = "charttype";
	
	public static final String NEXTEVENTTR = "nexteventtr";
	public static final String DIMFORROW = "dimforrow";
	/**
	 * VALUE holds "tvalue", not "value". REAL_VALUE later follows the same form as "realtvalue",
	 * and CHART_OBJINDEX_DATA is a different key, "data".
	 */
	public static final String VALUE = "tvalue";
	public static final String GRAPHSTRING = "graphstring";
	public static final String GRAPHSTRINGAUX = "graphstringaux";
	public static final String GRAPHSTRINGHEAD = "graphstringhead";
	public static final String SHOWCELL = "showcell";
	public static final String TARGETSCR = "targetscr";
    
	public static final String DISPMODE = "dispmode";
	/**
	 * CURSORCOLOR and CURSORSTYLE below are separate keys. The FOCUS colour keys here and
	 * FOCUSCOLOR and FOCUSBACKCOLOR elsewhere also all hold different strings.
	 */
	public static final String CURSORCOLOR = "cursorcolor";
	public static final String FOCUSFORECOLOR = "focusforecolor";
	public static final String FOCUSBGCOLOR = "focusbgcolor";
	public static final String INITROWSEL = "initrowsel";
	
	public static final String INITSELECTIONUSE = "initselectionuse";
	public static final String SHOWCALENDAR = "showcalendar";
	public static final String MAXLINES = "maxlines";
	public static final String CURRENTINDEX = "currentindex";
	public static final String CURRENTKEY = "currentkey";
	/**
	 * IMAGEAUTOSIZE holds only "autosize". The "image" of the name is not part of the key.
	 */
	public static final String IMAGEAUTOSIZE = "autosize";
    
	public static final String ADDKEYVALUE = "addkeyvalue";
	public static final String DELKEYVALUE = "delkeyvalue";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String LOCATION = "location";
	public static final String POSITION = "position";
	/**
	 * RADIOSHAPES holds "rdoshapes", a shortened spelling, while RADIOIMAGE further down keeps the
	 * full "radioimage".
	 */
	public static final String RADIOSHAPES = "rdoshapes";
	
	
	/**
	 * REALSIGN and REAL_SIGN further down both hold "realsign", so the two names are
	 * interchangeable.
	 */
	public static final String REALSIGN = "realsign";
	public static final String REALCOLOR = "realcolor";
	public static final String REALCOUNT = "realcount";
	public static final String PLUSMINUSCOLOR = "plusminuscolor";
	public static final String CURSORSTYLE = "cursorstyle";
	/**
	 * IMPORTCHANGE holds "import_change", with an underscore that IMPORT's value "import" lacks.
	 * It is also distinct from REAL_CHANGE's "realrec_change".
	 */
	public static final String IMPORTCHANGE = "import_change";

	public static final String SENDDATA = "senddata";
	public static final String TRTYPE = "trtype";
	public static final String EVENTTR = "eventtr";
	public static final String CHANGE = "change";
	public static final String TRANSMODE = "transmode";
	public static final String TOTALGAP = "totalgap";
	public static final String SENDDATAFIELD = "senddatafield";
    	
	/**
	 * CLEAR and CHART_CLEAR both hold "clear", while CLEARDATA, EDIT_CLEARALL and CLEARSTYLE are
	 * each distinct.
	 */
	public static final String CLEAR = "clear";
	public static final String CLEARDATA = "cleardata";
    	
	/**
	 * ADDSTYLE and CLEARSTYLE put the verb after "style_", as in "style_add" and "style_clear".
	 * Their names put it first.
	 */
	public static final String ADDSTYLE = "style_add";
	public static final String CLEARSTYLE = "style_clear";
    	
	public static final String NOTCLEAR = "notclear";
	
	public static final String LOADMASTER = "loadmaster";
	public static final String TRANSFERVALUE = "transfervalue";
	
	public static final String LOADSCREENNUMBER = "loadscreennumber";
	
	public static final String XSPACE = "xspace";
	public static final String YSPACE = "yspace";
    
	public static final String DIM = "dim";
	public static final String ENABLEINDEX = "enableindex";
	public static final String TIMERCHECK = "timercheck";
	public static final String VISIBLE = "visible";
	public static final String ROWCOUNT = "rowcount";
	public static final String ROWHEIGHT = "rowheight";
	public static final String MULTILINE = "multiline";
	/**
	 * REALIMPORT holds "realrec". REAL_CHANGE later extends exactly this string to
	 * "realrec_change".
	 */
	public static final String REALIMPORT = "realrec";
	
	/**
	 * The horizontal and vertical layout keys form two parallel sets: a base value plus "_width",
	 * "_height" and "_visible" suffixes. For example, "ly_horz" gives "ly_horz_width", and
	 * "ly_vert" gives "ly_vert_visible".
	 */
	public static final String LAYOUT_HORZ = "ly_horz"; 
	public static final String LAYOUT_HORZ_WIDTH = "ly_horz_width";
	public static final String LAYOUT_HORZ_HEIGHT = "ly_horz_height";
	public static final String LAYOUT_HORZ_VISIBLE = "ly_horz_visible";

	public static final String LAYOUT_VERT = "ly_vert";
	public static final String LAYOUT_VERT_WIDTH = "ly_vert_width";
	public static final String LAYOUT_VERT_HEIGHT = "ly_vert_height";
	public static final String LAYOUT_VERT_VISIBLE = "ly_vert_visible";

	/**
	 * SCROLL_LYHORZ and SCROLL_LYVERT prefix "scroll_" to the layout base values, giving
	 * "scroll_ly_horz" and "scroll_ly_vert".
	 */
	public static final String SCROLL_LYHORZ = "scroll_ly_horz";
	public static final String SCROLL_LYVERT = "scroll_ly_vert";
	public static final String SCROLL_POS = "scroll_pos";
	
	public static final String VSCROLL = "vscroll";
	public static final String HSCROLL = "hscroll";
	
	public static final String USEACTION = "useaction";
	
	public static final String DESVALUE = "desvalue";
	public static final String DESTTYPE = "desttype";
	public static final String DECIMALLEN = "decimallen";

	public static final String MARGIN = "margin";
	public static final String LINESPACE = "linespace";
	/**
	 * ALPHA_VALUE "alphavalue" and ALPHA "alpha" are separate keys, as are FGALPHA and BGALPHA
	 * further down.
	 */
	public static final String ALPHA_VALUE = "alphavalue";
	public static final String CHART_JISUCODE = "jisucode";
	public static final String MARKETDATA = "marketdata";

	/**
	 * ITEMCODE holds only "code", while ITEMNAME keeps "itemname". The pair do not share a common
	 * prefix in their values.
	 */
	public static final String ITEMCODE = "code";
	public static final String ITEMNAME = "itemname";
	
	public static final String NEWSCAPTION = "newscaption";
	public static final String URLPATH = "urlpath";
	public static final String URLPATHEX = "urlpathex";
	public static final String GONGSICAPTION = "gongsicaption";
	public static final String INTRMEMO = "intrmemo";
	public static final String MARKETTYPE = "markettype";
	public static final String PLANTYPE = "plantype";
	public static final String SELFORECOLOR = "selforecolor";
	public static final String TEXT = "text";
	
	public static final String CHART_HIGH_LOW_SIGN = "highlowsign";
	
	public static final String SHOW_KEYBOARD = "showkeyboard";
	public static final String SHOW_SEC_KEYPAD = "showseckeypad";
	public static final String EDIT_HINTCAPTION = "hintcaption";
	/**
	 * EDIT_IMGFILEPATH repeats IMAGEPATH's "imagefilepth", so both constants name one key.
	 */
	public static final String EDIT_IMGFILEPATH = "imagefilepth";
	public static final String SUPPORT_ZOOM = "supportzoom";
	/**
	 * EDIT_MINLENGTH and EDIT_MAXLENGTH hold "minlength" and "maxlength". Like the other EDIT_
	 * keys, they carry no prefix in their values.
	 */
	public static final String EDIT_PASSWORD = "password";
	public static final String EDIT_MINLENGTH = "minlength";
	public static final String EDIT_MAXLENGTH = "maxlength";
	public static final String EDIT_IMETYPE = "imetype";
	public static final String EDIT_CLEARALL = "clearall";
	public static final String EDIT_USEENCINPUT = "useencinput";

	/**
	 * The TAB_ prefix is not part of most values, and some values differ from their names.
	 * TAB_PAGESCROLL holds "usepg", TAB_USEENV holds "useconfig", and TAB_HEADPOS holds
	 * "tabheadposition".
	 */
	public static final String TAB_COUNT = "tabcount";
	public static final String TAB_POSITION = "tabposition";
	public static final String TAB_HEADHEIGHT = "tabheadheight";
	public static final String TAB_HEADPOS = "tabheadposition";
	public static final String TAB_ACTIVEHEADIMG = "tabactiveheaderimage";
	public static final String TAB_INACTIVEHEADIMG = "tabinactiveheaderimage";
	/**
	 * TAB_ACTIVEHEADBOLD holds "activeheaderbold", which lacks the "tab" that the neighbouring
	 * header-image values begin with.
	 */
	public static final String TAB_ACTIVEHEADBOLD = "activeheaderbold";
	public static final String TAB_WIDTHTYPE = "tabwidthtype";
	public static final String TAB_HEADWIDTH = "tabheadwidth";
	public static final String TAB_HEADSTYLE = "tabheadstyle";
	public static final String TAB_PAGESCROLL = "usepg";
	public static final String TAB_PAGEBARHEIGHT = "pgbarheight";
	public static final String TAB_ORDERTYPE = "tabordertype";
	public static final String TAB_PAGEFLICKING = "tabpageflicking";
	public static final String TAB_USEENV = "useconfig";
	public static final String TAB_CONFIGKEY = "configkey";	
	

	
	public static final String RANGETYPE = "rangetype";
	public static final String LOADINGTYPE= "loadingtype";


	public static final String ICONINFO = "iconinfo";
	public static final String ICONIMAGE = "iconimage";
	
	public static final String INITROWCOUNT = "initrowcount";
	public static final String USEHIGHLIGHTBC = "usehighlightbc";
	public static final String MAXDATACOUNT = "maxdatacount";
	public static final String INITKEYINDEX = "initkeyindex";
	public static final String SETROWWIDEN = "setrowwiden";
	public static final String PAUSEUPDATE = "pauseupdate";
	public static final String LOCKUPDATE = "lockupdate";
	public static final String SETKEYCOLORIDX = "setkeycoloridx";
	public static final String FIRSTSORTCELLID = "firstsortcellid";
	public static final String SORTINFOCELLID = "sortinfocellid";
	public static final String PADDINGINFO = "paddinginfo";
	public static final String PRICEHIGHLIGHT = "pricehighlight";
	/**
	 * Most REAL_ keys are "real" joined to a short word, such as REAL_HIGH "realhigh". Several of
	 * them equal other constants: REAL_HIGH, REAL_LOW and REAL_OPEN equal HIGHREAL, LOWREAL and
	 * OPENREAL, and REAL_SIGN equals REALSIGN.
	 */
	public static final String REAL_CODE = "realcode";
	public static final String REAL_NAME = "realname";
	public static final String REAL_RATE = "realrate";
	public static final String REAL_VALUE = "realtvalue";
	public static final String REAL_CUR = "realcur";
	public static final String REAL_HIGH = "realhigh";
	public static final String REAL_LOW = "reallow";
	public static final String REAL_OPEN = "realopen";
	/**
	 * REAL_CHANGE "realrec_change" and REAL_CHART_CHANGE "realchange" are two different keys
	 * despite their similar names.
	 */
	public static final String REAL_CHANGE = "realrec_change";
	public static final String REAL_CHART_CHANGE = "realchange";
	public static final String REAL_CHVOL = "realchvol";
	public static final String REAL_DATE = "realdate";
	public static final String REAL_TIMESERIES = "realtimeseries";
	public static final String REAL_SIGN = "realsign";
	public static final String REAL_CLOSE = "realclose";
	public static final String REAL_VOLUME = "realvolume";
	public static final String SELECTROW = "selectrow";
	
	public static final String RADIOIMAGE = "radioimage";
	public static final String SINGLEIMAGE = "singleimage";
	
	public static final String TOPROW = "toprow";
	/**
	 * CHECKSTATESILENCE holds the short "chksilence", while CHECKSTATE earlier holds "checkstate".
	 */
	public static final String CHECKSTATESILENCE = "chksilence";
	
	/**
	 * The three TAB_ page keys drop the prefix, giving "hidepage", "showpage" and "deletepage".
	 */
	public static final String TAB_HIDEPAGE = "hidepage";
	public static final String TAB_SHOWPAGE = "showpage";
	public static final String TAB_DELETEPAGE = "deletepage";
	
	public static final String ALLCHECK = "allcheck";
	public static final String ALLUNCHECK = "alluncheck";
	
	public static final String INITIAL_SCALE = "initialscale";
	public static final String MIN_DATE = "mindate";
	public static final String MAX_DATE = "maxdate";
	public static final String TODAYMODE = "todaymode";
	
	public static final String TOTAL = "total";
	
	public static final String BODYALIGN = "bodyalign";
	public static final String FOOTALIGN = "footalign";
	/**
	 * CHKBGIMAGE and UNCHKBGIMAGE hold "chkbtnimage" and "unchkbtnimage", so the "bg" of the names
	 * is "btn" in the values.
	 */
	public static final String CHKBGIMAGE = "chkbtnimage";
	public static final String UNCHKBGIMAGE = "unchkbtnimage";
	public static final String FOOTCAPTION = "footcaption";
	public static final String FIVE = "five";

	public static final String BASE = "base";
	public static final String DATANUM = "datanum";
	
	public static final String MAXRATE = "maxrate";
	public static final String MINRATE = "minrate";

	/**
	 * Every CB key's value starts with "cb", except LISTDATATEXT, which has no such prefix.
	 */
	public static final String CBADDDATATEXT = "cbadddatatext";
	public static final String CBKEYDATA = "cbkeydata";
	public static final String CBINPUTFIELDSELECT = "cbinputfieldselect";
	public static final String CBINPUTDATAFILE = "cbinputdatafile";
	public static final String CBINPUTDATATEXT = "cbinputdatatext";
	public static final String CBINPUTDATATYPE = "cbinputdatatype";
	public static final String CBLISTBGIMAGE = "cblistbgimage";
	public static final String CBLISTFGCOLOR = "cblistfgcolor";
	public static final String CBLISTHEIGHT = "cblistheight";
	public static final String CBLISTWIDTH = "cblistwidth";
	public static final String LISTDATATEXT = "listdatatext";
	
	public static final String FONTSIZE = "fontsize";
	public static final String FONTSIZEADJ = "fontsizeadj";
	public static final String FONTTYPE = "fonttype";
	public static final String FONTBOLD = "fontbold";
	/**
	 * FONTSHADOW holds "shadow", the same string as CHART_SHADOW, so the font and chart names
	 * share one key.
	 */
	public static final String FONTSHADOW = "shadow";
	
	/**
	 * CHART_TYPE and COND_TYPE both hold the bare "type".
	 */
	public static final String CHART_TYPE = "type";
	
	public static final String CHART_AUTOFONT = "autofont";
	public static final String CHART_REQUEST_DATA_COUNT = "requestdatacount";
	public static final String CHART_VIEWDATACNT = "viewdatacnt";
	public static final String CHART_MINDATACNT = "mindatacnt";
	public static final String CHART_CHARTNAME = "chartname";
	public static final String CHART_CHARTDEFSET = "defset";
	public static final String CHART_PERIOD = "period";
	/**
	 * CHART_CLEAR repeats CLEAR's "clear", and CHART_RESET holds "reset". Neither carries the
	 * chart prefix.
	 */
	public static final String CHART_CLEAR = "clear";
	public static final String CHART_RESET = "reset";
	public static final String CHART_CONTI = "conti";
	public static final String CHART_COUNT = "chartcount";
	public static final String CHART_PRICEDATA = "pricedata";
	/**
	 * CHART_INDICADEFSET holds "idefset", a one-letter extension of CHART_CHARTDEFSET's "defset".
	 */
	public static final String CHART_INDICADEFSET = "idefset";
	public static final String CHART_INDICANAME = "indicaname";
	public static final String CHART_ASSETCODE = "assetcode";
	public static final String CHART_DIVIDEDATA = "dividedata";
	public static final String CHART_TRADEDATA = "tradedata";
	public static final String CHART_ACCRUEDATA = "accruedata";
	public static final String CHART_ACCRUE_NAME = "accruename";
	public static final String CHART_COMPAREDATA = "comparedata";
	public static final String CHART_OPENCHART = "openchart";
	public static final String CHART_LOADCHART = "loadchart";
	public static final String CHART_SAVECHART = "savechart";
	public static final String CHART_TRANSPARENT = "transparent";
	public static final String CHART_USEINDEX = "useindex";
	/**
	 * CHART_PENSETTINGDLG holds "opendlg", the same string as COND_OPENDLG, so the two names give
	 * one key.
	 */
	public static final String CHART_PENSETTINGDLG = "opendlg";
	public static final String CHART_CHARTTYPE = "charttype";
	public static final String CHART_PERIOD_TYPE = "periodtype";
	public static final String CHART_SHOW_VOLUME = "showvolume";
	public static final String CHART_LINE_COLOR = "linecolor";
	public static final String CHART_LINE_THICK = "linethick";
	public static final String CHART_DRAW_PRICELINE = "drawpriceline";
	public static final String CHART_USE_PRICELINE = "usepriceline";
	public static final String CHART_REPLAY_CHART = "replaychart";
	public static final String CHART_SEARCH_PATTERN = "searchpattern";
	public static final String CHART_SAVE_PATTERN = "savepattern";
	public static final String CHART_PATTERN_DATA = "patterndata";
	public static final String CHART_PATTERN_PERIOD = "patternperiod";
	public static final String CHART_DRAW_INDEX = "drawindex";
	/**
	 * CHART_INDICACNT holds "showcount", unrelated in spelling to its name, and CHART_OVERLAPCNT
	 * holds "overlapcnt".
	 */
	public static final String CHART_INDICACNT = "showcount";
	public static final String CHART_DELETE_INDICABLOCK = "deleteindicablock";
	public static final String CHART_OVERLAPCNT = "overlapcnt";
	public static final String CHART_SHORT_SELL = "shortsell";
	public static final String CHART_RESETPRICEDATA = "resetpricedata";
	public static final String CHART_MA_COUNT = "macount";
	public static final String CHART_SHADOW = "shadow";
	public static final String CHART_EXPEND = "expend";
	public static final String CHART_VIEWCNT = "viewcnt";
	public static final String CHART_PERIODLIST = "periodlist";
	public static final String CHART_STANDARD_LINE = "standardline";
	public static final String CHART_STANDARD_VALUE = "standardvalue";
	public static final String CHART_BOUNDMARK = "boundmark";
	public static final String CHART_DIVIDENUM = "dividenum";
	/**
	 * CHART_UPCORLOR and CHART_DOWNCORLOR hold "upclr" and "downclr". The values, not the names,
	 * are the keys.
	 */
	public static final String CHART_UPCORLOR = "upclr";
	public static final String CHART_DOWNCORLOR = "downclr";
	
	public static final String CHART_GETTING_TOUCH_VALUE = "touchvalue";
	public static final String CHART_USEHIGHLOWDISP = "usehighlowdisp";
	public static final String CHART_DATAREVERSE = "datareverse";
	/**
	 * The moving-average keys run in parallel. Each "maN" has a matching "maNcolor", for N from 1
	 * to 3.
	 */
	public static final String CHART_MA1 = "ma1";
	public static final String CHART_MA2 = "ma2";
	public static final String CHART_MA3 = "ma3";
	public static final String CHART_MA1_COLOR = "ma1color";
	public static final String CHART_MA2_COLOR = "ma2color";
	public static final String CHART_MA3_COLOR = "ma3color";
	
	public static final String CHART_ACCRUEVOL = "accruevol";
	public static final String CHART_AVGBUYPRICE = "avgbuyprice";
	public static final String CHART_CURCODENAME = "curcodename";
	
	public static final String CHART_TIMESERIES = "timeseries";
	public static final String CHART_PRICE_FORMAT = "priceformat";
	
	public static final String CHART_ENABLEDGESTURE = "enabledgesture";
	
	public static final String CHART_PRICE_INFO = "priceinfo";

    /**
     * The three CHART_OBJINDEX_ keys are the generic words "color", "data" and "disp", with no
     * prefix at all.
     */
    public static final String CHART_OBJINDEX_COLOR = "color";
    public static final String CHART_OBJINDEX_DATA = "data";
    public static final String CHART_OBJINDEX_DISP = "disp";

    public static final String CHART_GESTUREITEMCODE = "gestureitemcode";

    public static final String CHART_INNERTEXT = "innertext";
    public static final String CHART_TEXT_COLOR = "textcolor";


    public static final String CHART_MARKET_CATE = "category";

    /**
     * FONTSTYLE "fontstyle" and FONTTYPE "fonttype" are distinct keys.
     */
    public static final String FONTSTYLE = "fontstyle";
    
    /**
     * Each CHART_HIDE_ key begins its value with "hide". The last one shortens the name, holding
     * "hideviewnumtext".
     */
    public static final String CHART_HIDE_TOUCH_BUTTON = "hidetouchbutton";
    public static final String CHART_HIDE_CHANGE_BLOCK_BUTTON = "hidechangeblockbutton";
    public static final String CHART_HIDE_DEL_BUTTON = "hidedelbutton";
    public static final String CHART_HIDE_MINTICK_SET = "hidemintickset";
    public static final String CHART_HIDE_ADJUSTED_SET = "hideadjustedset";
    public static final String CHART_HIDE_VIEW_NUM_TEXT_VIEW = "hideviewnumtext";

    public static final String CAPTION = "caption";
    public static final String BORDER = "border";

    public static final String FGALPHA = "fgalpha";
    public static final String BGALPHA = "bgalpha";

    public static final String CFGCOLCNT = "cfgcolcnt";
    public static final String TRD = "trd";
    
    /**
     * The calendar keys put "cal" before each part, giving "calyear", "calmonth", "calday" and
     * "calbgimage".
     */
    public static final String CAL_YEAR = "calyear";
    public static final String CAL_MONTH = "calmonth";
    public static final String CAL_DAY = "calday";
    public static final String CAL_BGIMAGE = "calbgimage";

    /**
     * MARKET_TYPE holds just "market". It is distinct from MARKETTYPE's "markettype" and from
     * CHART_MARKET_CATE's "category".
     */
    public static final String MARKET_TYPE = "market";

    public static final String OUTLINE_COLOR = "outlinecolor";
    public static final String INSIDELINE_COLOR = "insidelinecolor";
    public static final String OUTLINESHAPE = "outlineshape";
    public static final String BORDER_THICKNESS = "borderthickness";

    public static final String LEFT = "left";
    public static final String TOP = "top";
    public static final String BRING_CHILD_TO_FRONT = "bringchildtofront";

    public static final String NEAR = "near";
    /**
     * CENTER_POS holds "center". The "_pos" of the name is absent from the value.
     */
    public static final String CENTER_POS = "center";

    public static final String LEFTMARGIN = "leftmargin";
    public static final String TOPMARGIN = "topmargin";

    public static final String HOGAVERT = "hogavert";
    public static final String HOGAINDEX = "hogaindex";
    public static final String HOGATYPE = "hogatype";

    public static final String CHART_REDUCE= "reduce";

    public static final String CHART_HAVETOOLBAR = "havetoolbar";

    /**
     * The three CHART_HAVE keys share the "have" prefix in their values, such as "havexscale".
     */
    public static final String CHART_HAVEXSCALE = "havexscale";
    public static final String CHART_HAVEYSCALE = "haveyscale";
    public static final String CHART_HAVEXSCROLL = "havexscroll";

    /**
     * The COND_ prefix never appears in the values, and some values differ from their names.
     * COND_SELECTEDTAB holds "changetab", COND_STRATEGYGROUP holds "changegroup", and
     * COND_DELETE_SETATEGY holds "deletestrategy".
     */
    public static final String COND_ADDGROUP = "addgroup";
    public static final String COND_CHANGEGROUPNAME = "changegroupname";
    public static final String COND_DELETEGROUP = "deletegroup";
    public static final String COND_DELETE_SETATEGY = "deletestrategy";
    public static final String COND_EXCLUSION = "exclusion";
    public static final String COND_LOADNEXTSTRATEGY = "loadnextstrategy";
    public static final String COND_LOADPREVSTRATEGY = "loadprevstrategy";
    public static final String COND_LOADSTRATEGY = "loadstrategy";
    public static final String COND_OPENDLG = "opendlg";
    public static final String COND_OPENEASYSAVEVIEW = "openeasysaveview";
    public static final String COND_OPENGROUPVIEW = "opengroupview";
    public static final String COND_OPENSTRATEGYLIST = "openstrategylist";
    public static final String COND_RECEIVEDATA = "receivedata";
    public static final String COND_REFRESH = "refresh";
    public static final String COND_REFRESHGROUP = "refreshgroup";
    /**
     * The value "requesteasysearch" is the key that is stored and matched; the differing letters
     * in the constant's name do not affect it.
     */
    public static final String COND_REQEUSTEASYSEARCH = "requesteasysearch";
    public static final String COND_REQUESTCONDITION = "requestcondition";
    public static final String COND_SAVEGROUPS = "savegroups";
    public static final String COND_SELECTEDTAB = "changetab";
    public static final String COND_STOCK_CODE = "stockcode";
    public static final String COND_STRATEGYGROUP = "changegroup";
    public static final String COND_TYPE = "type";
    public static final String COND_USEEXCLUSION = "useexclusion";

    public static final String ADD_DAY = "addday";
    public static final String APPENDITEMS = "appenditems";
    public static final String BGIMAGE = "bgimage";
    public static final String BUTTONGAP = "buttongap";
    public static final String BUTTONSHAPE = "buttonshape";
    public static final String BUTTONSORT = "buttonsort";
    public static final String CELLBG = "cellbg";
    /**
     * CELLBONG_POS holds "drawmode", so its name gives no hint of its value.
     */
    public static final String CELLBONG_POS = "drawmode";
    public static final String CHANGERANGE = "changerange";
    public static final String COLCOUNT = "colcount";
    public static final String COLUMNORDER = "columnorder";
    public static final String COLVISIBLE = "colvisible";
    public static final String COLWIDTH = "colwidth";
    public static final String CONTIMAGE = "containerimage";
    public static final String CURPRICEREAL = "curpricereal";
    public static final String CURRENTSTATE = "currentstate";
    public static final String CURRENTTAB = "currenttab";
    public static final String CURRENTTABID = "currenttabid";
    public static final String CURRENTTAB_PAGEID = "currenttabpageid";
    public static final String CURRENTVALUE = "currentvalue";
    public static final String DATE = "date";
    public static final String DELAY_CAPTION = "delay_caption";
    public static final String DESIGNTYPE = "designtype";
    public static final String ENCDATA = "encdata";
    public static final String FOCUSBACKCOLOR = "focusbackcolor";
    /**
     * FOOTERLASTORW holds "usefootlastrow". Match on that value, since the name's letters differ.
     */
    public static final String FOOTERLASTORW = "usefootlastrow";
    public static final String HALIGN = "halign";
    /**
     * HIGHREAL, LOWREAL and OPENREAL equal REAL_HIGH, REAL_LOW and REAL_OPEN. HIGHREQ, LOWREQ and
     * OPENREQ equal HIGH, LOW and OPEN.
     */
    public static final String HIGHREAL = "realhigh";
    public static final String HIGHREQ = "high";
    public static final String HTMLTYPE = "htmltype";
    public static final String IGNOREDATA = "ignoredata";
    /**
     * The IMP keys add "imp" before a short word, giving "impbase" through "impsign". Each differs
     * from the bare words BASE, CLOSE, HIGH, LOW and OPEN.
     */
    public static final String IMPBASE = "impbase";
    public static final String IMPCLOSE = "impclose";
    public static final String IMPHIGH = "imphigh";
    public static final String IMPLOW = "implow";
    public static final String IMPNAME = "impname";
    public static final String IMPOPEN = "impopen";
    public static final String IMPSIGN = "impsign";
    public static final String INITHISTORY = "inithistory";
    public static final String ITEMACTCLR = "itemactclr";
    public static final String ITEMBGCLR = "itembgclr";
    public static final String ITEMFGCLR = "itemfgclr";
    public static final String ITEMIMAGE = "itemimage";
    public static final String ITEMWIDTH = "itemwidth";
    public static final String ITEMWIDTHTYPE = "itemwidthtype";
    public static final String ITEM_TYPE = "itemtype";
    public static final String LINECNT = "linecnt";
    public static final String LOADDATA = "loaddata";
    public static final String LOWREAL = "reallow";
    public static final String LOWREQ = "low";
    public static final String NORMALBGCOLOR = "normalbgcolor";
    public static final String OPENREAL = "realopen";
    public static final String OPENREQ = "open";
    public static final String REGINTR_ALL = "regintrall";
    public static final String REGINTR_SINGLE = "regintrsingle";
    public static final String REST = "rest";
    public static final String SELECTED = "selected";
    public static final String SENDDATATOWEB = "senddatatoweb";
    public static final String SHAPEINFO = "shapeinfo";
    /**
     * SPLITTER is a one-character separator, not a key. A comma has no special meaning in a
     * regular expression, so String.split(SPLITTER) splits on it literally. For example,
     * "10,20,30" gives three parts, and "a,b," gives two, because split drops trailing empty
     * strings.
     */
    public static final String SPLITTER = ",";
    public static final String TOOLTIP = "tooltip";
    public static final String TOPALIGN = "topalign";
    public static final String TRADE = "trade";
    public static final String UPDATETYPE = "updatetype";
    public static final String USEATTRIBUTE = "useattribute";
    public static final String USEEMPTYMSG = "useemptymsg";
    public static final String USEFOOTHEADER = "usefootheader";
    public static final String USELPCHANGE = "uselpchange";
    public static final String USEPAGEBGIMG = "usepagebgimg";
    public static final String VALIGN = "valign";
    public static final String VIEWTYPE = "viewtype";
    /**
     * VOL "vol", VOLUME "volume" and REAL_VOLUME "realvolume" are three separate keys. A value
     * stored under one is not returned by another.
     */
    public static final String VOL = "vol";
    public static final String WARNING = "warning";
    public static final String WONTYPE = "wontype";
}
