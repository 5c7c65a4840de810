/*
 * Runs a condition-search screen: it inflates a tab bar, opens a family of popup views, and passes
 * requests and replies between those views and the host through userProtocol. Opening a menu
 * stores its id in nSelectedMenu and starts a background parse of the condition tree asset. When
 * the parse ends, StrategyLoadTask opens the popup for that id. Each opened popup pushes a menu id
 * on menuStack; backMenu pops it and calls closeMenu, which drops the matching reference so the
 * popup can open again. Host replies arrive through the set* and result* methods, which rebuild
 * the strategy group maps and forward data to open popups; favorite and recent lists persist as
 * XML files.
 */
package kr.co.velrorel.conds.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import app.cond.model.CondItem;
import app.cond.model.CondSearch;
import app.cond.model.CondSection;
import app.cond.model.EasyCondManager;
import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;
import app.packet3.CondRequest;
import app.packet3.LoadStrategyRequest;
import app.packet3.MyGroupListResponse;
import app.packet3.PacketBuffer;
import app.packet3.SortGroupItem;
import app.packet3.SortGroupRequest;
import app.parser.Parser;
import app.parser.tbxml.ConditionParser;

import kr.co.velrorel.conds.comp.CustomAlertDialog;
import kr.co.velrorel.conds.comp.tree.TreeAdapter;
import kr.co.velrorel.conds.comp.tree.TreeNode;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Its tabs and popups are plain layouts placed in container, CondUtil.apiView or PopupWindows; the
 * class holds their references and the state shared between them.
 */
@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class CondTabBarView extends View {
	// Runs one ConditionParser off the UI thread, then, back on the UI thread, publishes its
	// results and opens the popup chosen by nSelectedMenu.
	private class StrategyLoadTask extends AsyncTask<Void, Void, Long> {

	    private final Parser parser;

	    public StrategyLoadTask(Parser parser) {
	      this.parser = parser;
	    }

	    /**
	     * parse() runs on a worker thread; any Throwable is printed and the task yields null, and
	     * onPostExecute still runs, so the menu opens with whatever the parser had filled.
	     */
	    @Override
	    protected Long doInBackground(Void... inputs) {
	      try {
	        return this.parser.parse();
	      } catch (Throwable e) {
	    	  e.printStackTrace();
	      }
	      return null;
	    }

	    @Override
	    protected void onPostExecute(Long result) {
	      if (loadingBar != null) {
	    	  loadingBar.setVisibility(View.GONE);
	      }
	      
	        // Sections and the flat item list come from parseTask, the parser startParse created
	        // for this task; later popups build their lists from these two fields.
	        sections = parseTask.sections;
	        m_listAllItem = parseTask.items;

	      if (condType == EASY_COND) {

	          // The manager is created once; initEasyCondManager also replays a search queued by
	          // requestSearch and asks for the user's strategy list.
	          if (easyCondManager == null && condType == EASY_COND) {
	        	  initEasyCondManager();
	          }
	      }
	      
	      if (condType == SIMULAR_COND) {
	    	  if (condListView != null) {
	    		  // In the similar-condition mode each finished parse resets the compound view's
	    		  // similar-condition data to null.
	    		  condListView.setSimilarCond(null);
	    	  }
	      }

	      // Picks the popup to open now that sections exist. MENU_DESCRIPTION and MENU_COMPOUND
	      // have no case, and MENU_NONE opens nothing, so a parse started from an initUI_* method
	      // only refreshes the data.
	      switch (nSelectedMenu) {
		      case MENU_NONE:
		  		break;
		      case MENU_MY_STRATEGY:
		  		showStrategyLoadPopup();
		  		break;
		  	case MENU_RANKING_30:
		  		showRankingPopup();
		  		break;
		  	case MENU_RECOMMEND:
		  		showGroupPopup();
		  		break;
		  	case MENU_FAVORITE:
		  		showFilterPopup();
		  		break;
		  	case MENU_ALL_CONDITION:
		  		// The ranking list is merged into the "인기" and "전체" sections before the compound
		  		// view and its search list are shown.
		  		applyRankingCond();
		  		showCondListView();
		  		break;
		  	case MENU_STEP_BY_STEP:
		  		showCondListPopup();
		  		break;
	     	case MENU_STRATEGY_SAVE:
	     		showItemListPopup();
	     		break;
	     	case MENU_STRATEGY_GROUP:
	     		showEditStrategyPopup();
	     		break;
	     	case MENU_STRATEGY_LIST:
	     		openStrategyList();
	     		break;
	     	case MENU_STRATEGY_SHARED:
	     		showSharedPopup();
	     		break;
	     	case MENU_STRATEGY_SHARED_OFTEN:
	     		showKeyboardPopup();
	     		break;
	     	case MENU_STRATEGY_SHARED_PASS:
	     		showResultPopup();
	     		break;
	     	case MENU_STRATEGY_SHARED_EXIST:
	     		showSimilarCondPopup();
	     		break;
	     	case MENU_STRATEGY_SHARED_SEND_RESULT:
	     		showSharedResultPopup();
	     		break;
	      }
	    }

	    @Override
	    protected void onPreExecute() {
	    	// Shown before the parse starts and hidden in onPostExecute; loadingBar stays null
	    	// until initUI has run, hence the checks.
	    	if (loadingBar != null) {
	    		loadingBar.setVisibility(View.VISIBLE);
	    	}
	    }
	}
	
	// Menu ids: nSelectedMenu holds the one being opened, menuStack holds those that are open, and
	// closeMenu switches on them to drop the matching popup.
	public static final int MENU_NONE = 0;
	
	public static final int MENU_MY_STRATEGY = 1;
	public static final int MENU_RANKING_30	 = 2;
	public static final int MENU_RECOMMEND	 = 3;
	public static final int MENU_FAVORITE    = 4;
	public static final int MENU_ALL_CONDITION	 = 5;
	public static final int MENU_STEP_BY_STEP    = 6;
	public static final int MENU_DESCRIPTION     = 7;
	public static final int MENU_STRATEGY_SAVE   = 8;
	public static final int MENU_STRATEGY_GROUP     = 9;
	public static final int MENU_STRATEGY_LIST     	 = 10;
	public static final int MENU_STRATEGY_SHARED     = 11;
	public static final int MENU_STRATEGY_SHARED_OFTEN     = 12;
	public static final int MENU_STRATEGY_SHARED_PASS     = 13;
	public static final int MENU_STRATEGY_SHARED_EXIST     = 14;
	public static final int MENU_STRATEGY_SHARED_SEND_RESULT    = 15;
	public static final int MENU_COMPOUND    = 16;
	
	// Modes stored in condType; they change what a parse result, a loaded strategy and a new
	// strategy list do, and whether the compound view stays attached when closed.
	public static final int BASE_COND		= 0;
	public static final int EASY_COND	 	= 1;
	public static final int DATA_MANAGER_COND	 	= 2;
	public static final int SIMULAR_COND	 	= 3;
	
	// Static, so shared by every instance; loadFavoriteStorage and loadRecentStorage fill them
	// only while they are still null.
	public static List<CondItem> g_favoriteCondList;
	public static List<CondItem> g_recentCondList;
	
	// Filled by setMyGroupList when a reply has sysflag "S"; initUI and two initUI_* methods
	// request the system list only while the map is null.
	public static ArrayList<String> g_recommendStrategyGroupOrderList;
	public static Map<String, ArrayList<String>> g_dicComboData;
	
	public static Map<String, Object> g_recommendStrategyGroupMap = null; 
	
	// Semicolon-separated condition codes set by setMethod; applyRankingCond turns them into
	// g_rankingCondList only while that list is still null.
	public static String g_strRankingCond = null;
	public static List<CondItem> g_rankingCondList;
	
	// Popup references; most show methods return early while their reference is non-null, and
	// closeMenu sets it back to null.
	StrategySaveView itemListPopup;
	GroupInfoView editPopup;
	SharedStrategyView sharedPopup;
	OftenStrategyView keyboardPopup;
	SharedPassView resultPopup;
	ExistStrategyView similarPopup;
	StrategyResultView sharedResultPopup;
	StrategyComboPopup easyComboPopup;
	StrategyEasySaveView easySavePopup;
	
	CondSearchView listPopup;
	ConditionDescView descriptionPopup;
	public StrategyListView strategyListviewPopupController;	// 전략리스트 팝업
	FavoriteCondView filterPopup;
	RankingCondView rankingPopup;
	RecommendStrategyView groupPopup;
	
	// Last table from setCondData, read by the keys "group_id" and "group_name".
	Hashtable<String, ArrayList<String>> condData;
	// Strategies of the chosen group; null means all strategies are shown, which
	// isTotalStrategyMode reports.
	ArrayList<Object> selectedGroupList;
	EasyCondManager easyCondManager;
	
	StrategyLoadView strategyLoadView;
	
	CondCompoundView condListView;
	CondSearchView2 condSearchView;
	CondHomeView homeTab;
	
	CondSearch m_condMng;
	
	// The most recent parser; getAllSection returns its sections.
	private ConditionParser parseTask;
	// Working copy of the sections; loadStepSections replaces both this and m_listAllItem with the
	// step-by-step tree.
	public List<CondSection> sections;
	public List<CondItem> m_listAllItem;
	// -1 means no tab chosen; selectTab returns early when asked for the tab already recorded.
	public int nSelectedTab = -1;
	
	// Asset texts, read on first need and reused by later parses.
	private String treeCommonXml;
	private String stepSearchIni;
	
	private static final String TAG = "MainActivity";
	private int condType = BASE_COND;
	public int nSelectedMenu = MENU_NONE;
	// Menu ids of the open popups, newest on top; backMenu pops one per back action.
	private Stack<Integer> menuStack = new Stack<Integer>();
	// Group name to an ArrayList of StrategyItem; setMyGroupList rebuilds it from each user reply,
	// and the order list keeps group names in the order they first appeared there.
	public Map<String, Object> userStrategyGroupMap = new HashMap<String, Object>();
	public ArrayList<String> userStrategyGroupOrderList = new ArrayList<String>();		
	
	public Map<Integer, TreeNode> checkedOftenList = new HashMap<Integer, TreeNode>();

	public String userId = null;		// 사용자 ID
	public String userName = null;	// 사용자 이름
	
	// Null until the host sets it; every request method checks it and sends nothing while it is
	// null.
	public UserProtocol userProtocol;	// 요청을 전달하는 프로토콜 
	// Condition rows handed in by setCondItemList for the save popups; the "strategysave" command
	// clears it so showEditStrategyPopup falls back to CondUtil.saveCondMng.
	private ArrayList<Map<Object, Object>> condItemList;
	
	Context context;
	
	View tabBarLayout = null;
	RelativeLayout tabBar;
	RelativeLayout tabArea;
	ProgressBar loadingBar;
	
	Button homeTabButton;
	Button compoundTabButton;
	TextView compoundBadge;
	
	Button searchTabButton;
	Button condListButton;
	Button myStrategyTabButton;
	
	// loadStepSearchIni and loadTreeCommonXml open their assets through this activity.
	Activity activity = CondUtil.getActivity();
	View contentView;
	
	ArrayList<String> tabTitles = new ArrayList<String>();
	
	// Sysflag of the last group-list reply; "S" replies fill the recommendation maps, and
	// strategyLoadView gets the raw data only while this is "U".
	public String m_strUserType = "U";
	
	ViewGroup container;
	
	// True while the group popup is opened to save a strategy; only then does
	// showEditStrategyPopup load condition rows into it.
	boolean saveMode = false;
	// Lists that GroupInfoView and StrategyEasySaveView join into their save requests.
	ArrayList<String> addTimeList = new ArrayList<String>();
	ArrayList<String> radioGroupNoList = new ArrayList<String>();
	// Popups that GroupInfoView closes, through their back buttons, once a save has finished.
	PopupBaseView parentPopupView;
	PopupBaseView childPopupView;
	
	int rankingIndex = 0;
	// Position in selectedGroupList; loadNextStrategy and loadPrevStrategy move it within the list
	// bounds.
	int selectedIndex = 0;
	boolean bUserGroup = true;
	public StrategyItem m_curStrategyItem = null;
	// The first strategy-list reply is treated differently in setMyStrategyList: in the easy mode
	// it is only recorded, and in the data-manager mode it restores the TreeAdapter selection.
	boolean firstListLoad = true;
	
	// When true, switching strategy asks for confirmation first; the switch methods and
	// resultSaveStrategy set it back to false.
	boolean editDirty = false;
	// The strategy being edited; non-null makes loadVerify send isSaved "0" and makes
	// setLoadStrategy route data to the compound view in the data-manager mode.
	public StrategyItem m_modifyItem = null;
	// Group choice held for the confirmation dialog's callback in checkModifyConditionGroup.
	String pendingGroupName = null;
	boolean pendingGroupEdit = false;
	public boolean m_bSetRoute = false;
	public Map<Object, Object> ctlDicCondItemMap = null;
	// Search text from requestSearch, held until initEasyCondManager creates the manager.
	private String pendingSearch = null;
	public String m_strStrategySaveMode = "S";
	// Name of a strategy deleted in the easy mode; the next strategy-list reply sends it to the
	// host and clears it.
	private String deletedStrategyName = null;
	
	// Strategy just saved from the shared popup; the next strategy-list reply switches to it and
	// shows a toast.
	public StrategyItem m_shareStrategyItem = null;
	
	// When true, showCondListView focuses the filter field and shows the soft keyboard; the
	// "condsearch" command sets it.
	public boolean bHasFocus = false;
	public boolean bUseExclusion = true;
	
	// Number of save replies still expected from a multi-group delete; resultSaveStrategy counts
	// them down and requestMyStrategyList resets it to 0.
	private int pendingSaveCount = 0;
	
	// Only stores references; the layout is built later by initUI or one of the initUI_* methods.
	public CondTabBarView(Context context, ViewGroup container) {
		super(context);

    	this.container = container;
    	this.context = context;
    	
    	activity = CondUtil.getActivity();

    	contentView = CondUtil.getContentView();
    }
	
	// The id pushed on menuStack here is what backMenu later passes to closeMenu to clear
	// filterPopup.
	private void showFilterPopup() {
		if (filterPopup != null) {
			return;
		}

		menuStack.add(nSelectedMenu);
		filterPopup = new FavoriteCondView(context, getPopupContentView());
		filterPopup.setCondTabBarController(this);
		
		showPopup(filterPopup);
	}
	
	// Shows a popup in one of two ways. The compound view, search list, description and shared
	// popup are added straight into CondUtil.apiView when it exists, and their back button calls
	// backMenu directly. Every other popup goes into a focusable PopupWindow the size of the
	// content view; its back button and its dim or overlay view dismiss the window, and the
	// dismiss listener calls backMenu, so the stack is popped once however the window closes.
	private void showPopup(final PopupBaseView popup) {
		if (popup == null) {
			return;
		}
		PopupWindow popupWindow = null;
		
		// 이 뷰들은 팝업창 대신 apiView에 직접 붙인다.
		if (popup == this.condListView 
				|| popup == this.listPopup 
				|| popup == this.descriptionPopup 
				|| popup == this.sharedPopup) {
			if (CondUtil.apiView != null) {
				CondUtil.apiView.addView(popup.layout);
				
				// back버튼 처리
				if (popup.btnBack != null && popup.btnBack.hasOnClickListeners() == false) {
					// Only wired when the popup set no click listener of its own, so a popup's own
					// back handling is kept.
					popup.btnBack.setFocusable(true);
					popup.btnBack.setFocusableInTouchMode(true);
					popup.btnBack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							backMenu();
						}
					});
				}	
				
				// These views never get a PopupWindow; when apiView is null they fall through to
				// the window path below.
				return;
			}
		}
		
		View content = CondUtil.getContentView();

		// Sized from the content view, which must already be laid out; before layout its width and
		// height are 0.
		popupWindow = new PopupWindow(popup.layout, 
										content.getWidth(),
										content.getHeight(),
										true);
		popupWindow.setOutsideTouchable(true);
		   
		// Transparent background for the window; with outside-touchable set, a touch outside
		// dismisses the window and reaches the dismiss listener.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	    popupWindow.setFocusable(true);

		// Placed at the content view's top edge, measured from container's window.
		popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, 0, content.getTop());
		popup.popupWindow = popupWindow;

		// back버튼 처리
	    if (popup.btnBack != null && popup.btnBack.hasOnClickListeners() == false) {
		    popup.btnBack.setFocusable(true);
		    popup.btnBack.setFocusableInTouchMode(true);
		    
		    // Final copy so the listener can capture the window.
		    final PopupWindow popupWindowx = popupWindow;
		    popup.btnBack.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	popupWindowx.dismiss();
		        }
		    });
	    }
	    
	    if (popup == strategyListviewPopupController) {
	    	final PopupWindow popupWindowx = popupWindow;
	    	strategyListviewPopupController.dimView.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	popupWindowx.dismiss();
		        }
		    });
	    }
	    
	    if (popup == keyboardPopup) {
	    	final PopupWindow popupWindowx = popupWindow;
	    	keyboardPopup.dimView.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// The keyboard is hidden before the window goes so it does not stay up over
		        	// the screen below.
		        	keyboardPopup.hideKeyboard();
		        	popupWindowx.dismiss();
		        }
		    });
	    }
	    
	   if (popup == resultPopup) {
		   final PopupWindow popupWindowx = popupWindow;
		   resultPopup.dimView.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		          popupWindowx.dismiss();
		        }
		    });
	    }
	    
	   if (popup == similarPopup) {
		   final PopupWindow popupWindowx = popupWindow;
		   similarPopup.dimView.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		         popupWindowx.dismiss();
		        }
		    });
	    }
	   
	   if (popup == sharedResultPopup) {
		   final PopupWindow popupWindowx = popupWindow;
		   sharedResultPopup.dimView.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		          popupWindowx.dismiss();
		        }
		    });
	    }
	   
	   if (popup == easyComboPopup) {
		   final PopupWindow popupWindowx = popupWindow;
		   easyComboPopup.overlayView.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		          popupWindowx.dismiss();
		        }
		    });
	   }
	   
	   if (popup == easySavePopup) {
		   final PopupWindow popupWindowx = popupWindow;
		   easySavePopup.overlayView.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		          popupWindowx.dismiss();
		        }
		    });
	   }
	   
	   // 팝업이 종료 될 때 이벤트 처리
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs for every dismissal, from back, dim view or outside touch; backMenu pops
				// this popup's menu id and clears its reference.
				backMenu();
			}
		});
	}
	
	// The ranking list is merged into the sections before the popup reads them.
	private void showRankingPopup() {
		if (rankingPopup != null) {
			return;
		}
		
		// 저장된 인기 분류조건 조회로 등록된 항목 확인
		applyRankingCond();
		menuStack.add(nSelectedMenu);
		rankingPopup = new RankingCondView(context, getPopupContentView());
		rankingPopup.setCondTabBarController(this);
		
		showPopup(rankingPopup);
	}
	
	private void showGroupPopup() {
		if (groupPopup != null) {
			return;
		}
		
		// 저장된 인기 분류조건 조회로 등록된 항목 확인
		applyRankingCond();
		menuStack.add(nSelectedMenu);
		groupPopup = new RecommendStrategyView(context, getPopupContentView());
		groupPopup.setCondTabBarController(this);
		
		showPopup(groupPopup);
	}
	
	// Rebuilds sections and m_listAllItem as the step-by-step tree before the search popup is
	// created from them.
	private void showCondListPopup() {
		if (listPopup != null) {
			return;
		}

		loadStepSections();
		menuStack.add(nSelectedMenu);
		listPopup = new CondSearchView(context, getPopupContentView(), sections, m_listAllItem);
		listPopup.setCondTabBarController(this);
		showPopup(listPopup);
	}
	
	// This method has no early return, so each call replaces similarPopup and pushes another id.
	private void showSimilarCondPopup() {
		menuStack.add(nSelectedMenu);
		similarPopup = new ExistStrategyView(context, getPopupContentView(), sharedPopup);
		showPopup(similarPopup);
	}
	
	// Opens the group editor. In saveMode it is filled with the conditions to save: from
	// CondUtil.saveCondMng when condItemList is null, otherwise from condItemList and the compound
	// view's logic text. A valid selected strategy is passed as the one to overwrite when
	// m_modifyItem is set, otherwise only as the group to preselect.
	private void showEditStrategyPopup() {
		if (editPopup != null) {
			return;
		}

		menuStack.add(nSelectedMenu);
		editPopup = new GroupInfoView(context, getPopupContentView());
		editPopup.setCondTabBarController(this);
		editPopup.initUI();
		
		if (saveMode) {
			if (condItemList == null && CondUtil.saveCondMng != null) {
				if (CondUtil.saveCondMng.m_condItemList != null) {
					editPopup.setCondItemList(CondUtil.saveCondMng.m_condItemList);
					editPopup.setStrLogic(CondUtil.saveCondMng.strLogicText);
				}
			}
			else {
				editPopup.setCondItemList(condItemList);
				// condListView must be non-null on this path.
				editPopup.setStrLogic(condListView.logicEditCtrl.getLogicText());
				
				if (selectedGroupList != null && selectedGroupList.size() > selectedIndex)
				{
					if (m_modifyItem != null) {
						editPopup.setSaveStrategy((StrategyItem) selectedGroupList.get(selectedIndex));
					} else {
						editPopup.setStrSelectedGroupKey((StrategyItem) selectedGroupList.get(selectedIndex));
					}
				}
			}
		}
		
		showPopup(editPopup);
	}
	
	private void showKeyboardPopup() {
		menuStack.add(nSelectedMenu);
		keyboardPopup = new OftenStrategyView(context, getPopupContentView(), sharedPopup);
		keyboardPopup.setCondTabBarController(this);
		showPopup(keyboardPopup);
	}
	
	private void showResultPopup() {
		if (resultPopup != null) {
			return;
		}
		menuStack.add(nSelectedMenu);
		resultPopup = new SharedPassView(context, getPopupContentView(), sharedPopup);
		showPopup(resultPopup);
	}
	
	// Reads the compound view's logic text, so condListView must exist when MENU_STRATEGY_SAVE is
	// opened.
	private void showItemListPopup() {
		if (itemListPopup != null) {
			return;
		}
		
		menuStack.add(nSelectedMenu);
		itemListPopup = new StrategySaveView(context, getPopupContentView());
		itemListPopup.setCondTabBarController(this);
		itemListPopup.setCondItemList(condItemList);
		itemListPopup.setStrLogic(condListView.logicEditCtrl.getLogicText());
		showPopup(itemListPopup);
	}
	
	private void showSharedResultPopup() {
		menuStack.add(nSelectedMenu);
		sharedResultPopup = new StrategyResultView(context, getPopupContentView(), sharedPopup);
		showPopup(sharedResultPopup);
	}
	
	private void showSharedPopup() {
		menuStack.add(nSelectedMenu);
		sharedPopup = new SharedStrategyView(context, getPopupContentView());
		sharedPopup.setCondTabBarController(this);
		sharedPopup.initUI();
		showPopup(sharedPopup);
	}
	
	// Applies the strategy at selectedIndex when that index is valid: its details go to the host
	// through loadVerify, and group, title and user flag go into TreeAdapter's static fields. Only
	// flag "S" sets bUser false; any other flag sets it true.
	private void applySelectedStrategy() {
		if (selectedGroupList != null && selectedGroupList.size() > selectedIndex)
		{
			StrategyItem strategyItem = (StrategyItem) selectedGroupList.get(selectedIndex);
			
			loadVerify(strategyItem);
			TreeAdapter.strGroupName = strategyItem.strGroupName;
			TreeAdapter.strStrategyName = strategyItem.strTitle;
			if (strategyItem.strUserFlag.equals("S")) {
				TreeAdapter.bUser = false;
			} else {
				TreeAdapter.bUser = true;
			}
		}
	}
	
	// Sends the search packet only when both the exception item list and the condition packet
	// exist; with g_bMstSet the master bit string is sent and TargetBitChk is "1", otherwise "0".
	// Send failures are ignored.
	private void sendExclusionRequest() {
		if (CondUtil.g_arrExeptItem != null && CondUtil.g_CondTR != null) {
	    	if (CondUtil.g_bMstSet == true) {
	    		CondUtil.g_CondTR.send.szTargetBitChk = "1";
	    		CondUtil.g_CondTR.send.szTargetBit = new String(CondUtil.g_mstbit);
	    	} else {
	    		CondUtil.g_CondTR.send.szTargetBitChk = "0";
	    	}
	    	
	    	try {
	    		if (userProtocol != null) {
	    			userProtocol.requestCondData(CondUtil._TAG_CONDITION_SEARCH, CondUtil.g_CondTR.getPacketData());
	    		}
	    	} catch (Exception e) {
	    	}
		}
	}
	
	// Example: "A01;B02" takes, in order, the first item whose condGbn is "A01" and then "B02";
	// codes with no match are skipped. The list is built once, but each call appends its items to
	// the "인기" section and all items to the "전체" section, then sets each count to the section's
	// new size.
	private void applyRankingCond() {
		if (g_strRankingCond == null) {
			return;
		}
		
		// 등록된 항목 확인
		if (g_rankingCondList == null) {
			g_rankingCondList = new ArrayList<CondItem>();
			String[] strCondCodes = g_strRankingCond.split(";");
			for(int i = 0; i < strCondCodes.length; i++) {
				// m_listAllItem must already hold parsed items, so this needs a finished parse.
				for (int j = 0; j < m_listAllItem.size(); j++) {
					CondItem condItem = m_listAllItem.get(j);
					
					if (condItem.condGbn.equals(strCondCodes[i])) {
						g_rankingCondList.add(condItem);
						break;
					}
				}
			}
		}
		
		// 섹션에 적용
		for (int i = 0; i < sections.size(); i++) {
			CondSection section = sections.get(i);
			
			if (section instanceof CondSection) {
				if (section.name.equals("인기")) {
					for (int j = 0; j < g_rankingCondList.size(); j++) {
						CondItem condItem = g_rankingCondList.get(j);
						section.add(condItem);
					}
					section.count = "" + section.items.size();
				}
				
				if (section.name.equals("전체")) {
					for (int j = 0; j < m_listAllItem.size(); j++) {
						CondItem condItem = m_listAllItem.get(j);
						section.add(condItem);
					}
					section.count = "" + section.items.size();
				}
			}
		}
	}

    // Builds the step-by-step tree from the ini text. The "[FIRST]" block has a count line and
    // then that many "key=SectionName" lines, and buildSection turns each name into a section.
    // Items are looked up in the current m_listAllItem, and only afterwards are sections and
    // m_listAllItem replaced, so the flat list ends up holding just the items placed in the tree.
    private void loadStepSections() {
		if (stepSearchIni == null) {
			loadStepSearchIni();
		}
		
		ArrayList<CondSection> listSections = new ArrayList<CondSection>();
		ArrayList<CondItem> listAllItem = new ArrayList<CondItem>();
		
		// Lines must end with "\r\n"; a file with bare "\n" endings reads as one line, no
		// "[FIRST]" is found, and both lists end up empty.
		String[] lines = stepSearchIni.split("\r\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].equals("[FIRST]")) {
				// 섹션 찾기
				int line = i + 1;
				String[] strItems = (lines[line]).split("=");
				String strCount = "";
				if (strItems.length > 1) {
					strCount = (lines[line]).split("=")[1];
				}
				// An empty or non-numeric count throws NumberFormatException, which is not caught
				// here.
				for (int j = 0; j < Integer.parseInt(strCount); j++) {
					line++;
					String[] strSection = (lines[line]).split("=");
					String strSectionName = "";
					if (strSection.length > 1) {
						strSectionName = strSection[1];
					}
					
					buildSection(listSections, lines, strSectionName, i, listAllItem);
				}
			}
		}
		
		sections = listSections;
		m_listAllItem = listAllItem;
	}
	
	// A fresh layer per popup, carrying the content view's layout params; contentView comes from
	// CondUtil at construction.
	private RelativeLayout getPopupContentView() {
		RelativeLayout layer = new RelativeLayout(context);
		layer.setLayoutParams(contentView.getLayoutParams());
		
		return layer;
	}
	
	// Finds "[SectionName]" at or after nLine, reads its "key=N" count line, then N item lines.
	// Example: "[Price]", "Count=2", "1=Rise", "2=Fall" yields a section Price with two entries,
	// each taken from m_listAllItem by title or built as a subtree. A missing header gives an
	// empty section; count is the number of direct children.
	private void buildSection(ArrayList<CondSection> listSection, String[] arrLines, 
	                         String strSectionName, int nLine, ArrayList<CondItem> listAllitem) {
		List<CondItem> listTmpItem = new ArrayList<CondItem>();
		
		CondSection sectionItem = new CondSection("", strSectionName, "0", listTmpItem);
		
		boolean bFound = false;
		int i = nLine;
		for ( ; i < arrLines.length; i++) {
			if (arrLines[i].equals("[" + strSectionName + "]")) {
				bFound = true;
				break;
			}
		}
		
		if (bFound) {
			int line = i + 1;
			String[] arrCount = arrLines[line].split("=");
			String strCount = "";
			if (arrCount.length > 1) {
				strCount = arrCount[1];
			}
			for (int j = 0; j < Integer.parseInt(strCount); j++) {
				line = line + 1;
				String strItemName = extractValue(arrLines[line]);
				if (addItemByTitle(listSection, arrLines, strItemName, sectionItem.items, line, listAllitem) == false) {
					buildItemTree(listSection, arrLines, strItemName, sectionItem.items, line, listAllitem);
				}
			}
		}

		sectionItem.count = "" + sectionItem.items.size();
		listSection.add(sectionItem);
	}
	
	// Builds a folder for a name that is not a known condition. Its header is "[Name]" or any
	// header ending in "_Name]", searched from the current line forward. Children are read the
	// same way and recurse, so folders nest. A bad count stops the loop in the catch and keeps the
	// children read so far; a missing header gives a folder with no children.
	private void buildItemTree(ArrayList<CondSection> listSection, String[] arrLines,
	                          String strItemName, List<CondItem> currentItems, int nLine, ArrayList<CondItem> listAllItem) {
		boolean bFound = false;
		int i = nLine;
		for ( ; i < arrLines.length; i++) {
			if (arrLines[i].equals("[" + strItemName + "]") ||
				arrLines[i].endsWith("_" + strItemName + "]")) {
				bFound = true;
				break;
			}
		}
		
		List<CondItem> currentSubItems = new ArrayList<CondItem>();

		CondItem item = new CondItem();
		item.title = strItemName;
		
		if (bFound) {
			int line = i + 1;
			String[] arrCount = arrLines[line].split("=");
			String strCount = "";

			if (arrCount.length > 1) {
				strCount = arrCount[1];
			}
			try {
				for (int j = 0; j < Integer.parseInt(strCount); j++) {
					line = line + 1;
					String strSubItemName = extractValue(arrLines[line]);
					if (addItemByTitle(listSection, arrLines, strSubItemName, currentSubItems, line, listAllItem) == false) {
						buildItemTree(listSection, arrLines, strSubItemName, currentSubItems, line, listAllItem);
					}
				}
			} catch (Exception e) {
				
			}
		}
		
		item.items = currentSubItems;
		currentItems.add(item);
	}
	
	// Matches by exact title against m_listAllItem and adds the first match to both the section
	// and the new flat list; false sends the caller to buildItemTree.
	private boolean addItemByTitle(ArrayList<CondSection> listSection, String[] arrLines, 
	                              String strItemName, List<CondItem> currentItems, int i, ArrayList<CondItem> listAllItem) {
		boolean bFound = false;
		
		for (int j = 0; j < m_listAllItem.size(); j++) {
			CondItem item = m_listAllItem.get(j);
			if (item.title.equals(strItemName)) {
				currentItems.add(item);
				listAllItem.add(item);
				
				bFound = true;
				break;
			}
		}
		
		return bFound;
	}
	
	// Creates the easy manager once and loads its XML with the parsed items, then replays a search
	// queued before it existed; the strategy-list request is sent on every call.
	private void initEasyCondManager() {
    	if (easyCondManager == null) {
        	easyCondManager = new EasyCondManager();
        	easyCondManager.setCondTabBarController(this);
        	easyCondManager.loadEasyXML(context, m_listAllItem);
        	
        	if (pendingSearch != null) {
        		easyCondManager.addData(pendingSearch);
        		easyCondManager.openSearchView();
        	}
    	}
    	
    	requestMyStrategyList(0);
    }
	
	// "key=value" yields value; a line with no "=", or nothing after it, yields "". "a=b=c" yields
	// "b".
	private String extractValue(String str) {
		String[] strLine = str.split("=");
		if (strLine.length > 1) {
			return strLine[1];
		} else {
			return "";
		}
	}
	
    // Reads the whole asset into stepSearchIni in 4096-char chunks with the default charset; on
    // failure it logs and leaves the field null. The reader is closed either way.
    private void loadStepSearchIni() {
		Reader reader = null;
		try {
			reader = new InputStreamReader(activity.getAssets().open("Data/StepSearchConditionList.ini"));
		
			StringBuilder xmlBuilder = new StringBuilder();
			char[] buffer = new char[4096]; // 버퍼 크기 설정
			int bytesRead;
			while ((bytesRead = reader.read(buffer)) != -1) {
			    xmlBuilder.append(buffer, 0, bytesRead);
			}
		
			stepSearchIni = xmlBuilder.toString();
		}
		catch (Exception e) {
	        Log.e(TAG, "Error reading XML file", e);
	        e.printStackTrace();
		}
		finally {
			if (reader != null) {
		        try {
		            reader.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		}
    }
    
    // Same read for the tree XML; a null treeCommonXml is still passed on to the parser.
    private void loadTreeCommonXml() {
		Reader reader = null;
		try {
			reader = new InputStreamReader(activity.getAssets().open("Data/treecommon.xml"));
		
			StringBuilder xmlBuilder = new StringBuilder();
			char[] buffer = new char[4096]; // 버퍼 크기 설정
			int bytesRead;
			while ((bytesRead = reader.read(buffer)) != -1) {
			    xmlBuilder.append(buffer, 0, bytesRead);
			}
		
			treeCommonXml = xmlBuilder.toString();
		}
		catch (Exception e) {
	        Log.e(TAG, "Error reading XML file", e);
	        e.printStackTrace();
		}
		finally {
			if (reader != null) {
		        try {
		            reader.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		}
    }
    
    // Each call makes a new parser and task, so parseTask names the latest run; the XML text
    // itself is passed as the first argument.
    private void startParse(String filePath, int nType) {
    	parseTask = new ConditionParser(filePath, nType);
    	parseTask.setCondTabBarController(this);
      
    	final StrategyLoadTask loadTask = new StrategyLoadTask(parseTask);
    	loadTask.execute();
    }
	
	// Pushes MENU_COMPOUND so back closes the compound view, then shows it and clears its list.
	private void showResultView() {
		if (condListView != null) {
			nSelectedMenu = MENU_COMPOUND;
			menuStack.add(nSelectedMenu);
			showPopup(condListView);
			condListView.clearCondList();
		}
	}
	
	// Opens the full condition search over the compound view, creating that view if needed.
	// MENU_COMPOUND is pushed below the current menu, so the first back returns to the compound
	// view and the second closes it. Example: opening MENU_ALL_CONDITION pushes 16 then 5.
	private void showCondListView() {
		if (listPopup != null) {
			return;
		}
		
		if (condListView == null) {
			m_modifyItem = null;
			condListView = new CondCompoundView(context, getPopupContentView());
			condListView.setCondTabBarController(this);
    		condListView.initCondListView();
    		condListView.setShowTitleBar(true);
    		condListView.clearCondList();							// 리스트 지움
    		menuStack.add(MENU_COMPOUND);
		} else {
			menuStack.add(MENU_COMPOUND);
		}
		menuStack.add(nSelectedMenu);
		listPopup = new CondSearchView(context, getPopupContentView(), sections, m_listAllItem);
		listPopup.setCondTabBarController(this);
		listPopup.initFirstSection();
		showPopup(listPopup);
		// the host hands the interest groups to setCondData, which fills the "관심그룹" section
		requestInterestGroup();
		// The field takes focus before showSoftInput, which needs a focused view.
		if (bHasFocus) {
			listPopup.filterEdit.requestFocus();
			 InputMethodManager imm = (InputMethodManager) CondUtil.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		     
			imm.showSoftInput(listPopup.filterEdit, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	// Replaces any previous load view; the null assignment only drops the old reference.
	void showStrategyLoadPopup() {
		if (strategyLoadView != null) {
			strategyLoadView = null;
		}

		menuStack.add(nSelectedMenu);
		strategyLoadView = new StrategyLoadView(context, getPopupContentView());
		strategyLoadView.setCondTabBarController(this);
		strategyLoadView.initStrategyLoadView();
		showPopup(strategyLoadView);
	}
	
	// Switches group only while tab 1 is showing: it takes the group's list from the user or
	// recommendation map, starts at index 0, updates the load view, closes the strategy list popup
	// and applies the first strategy. The pending group fields are cleared whatever the tab.
	public void changeStrategyGroup(String strGroupName, boolean bUser) {
		if (nSelectedTab == 1) {
			selectedIndex = 0;
			bUserGroup = bUser;
			
			if (bUser) {
				selectedGroupList = (ArrayList<Object>) (userStrategyGroupMap.get(strGroupName));
			} else {
				selectedGroupList = (ArrayList<Object>) (g_recommendStrategyGroupMap.get(strGroupName));
			}
			// strategyLoadView must exist here.
			strategyLoadView.updateStrategyList(strGroupName, bUser);
		
			if (strategyListviewPopupController != null) {
				strategyListviewPopupController.popupWindow.dismiss();
				strategyListviewPopupController = null;
			}
			
			applySelectedStrategy();
			if (selectedGroupList != null) {
				if (condListView != null) {
					// Once a group is selected, the compound view is told to skip its next search.
					condListView.skipSearch = true;
				}
			}
		}
		
		editDirty = false;
		pendingGroupName = null;
		pendingGroupEdit = false;
	}
	
	// Selects a strategy by group and title in the user map. groupName must be a key there, as the
	// list is read without a null check; if several titles match, each is applied and the last
	// stays selected.
	public void changeStrategy(String groupName, String title) {
		bUserGroup = true;
		
		selectedGroupList = (ArrayList<Object>) (userStrategyGroupMap.get(groupName));
		for (int i = 0; i < selectedGroupList.size(); i++) {
			StrategyItem item = (StrategyItem) selectedGroupList.get(i);
			if (item.strTitle.equals(title)) {
				selectedIndex = i;
				applySelectedStrategy();
			}
		}
	}
	
	// Loads the given strategy and makes it current. On tab 2 it loads in edit mode; elsewhere the
	// load view's edit flag decides and is then cleared, and on tabs 4 and 5 the compound view
	// skips its next search. Unless the compound view is still loading a strategy, the selection
	// moves to the item's group: flag "U" uses the user map, any other the recommendation map.
	public void changeStrategy(StrategyItem strategyItem) {
		m_modifyItem = strategyItem;
		if (nSelectedTab == 2) {
			loadStrategy_TR(strategyItem, true);
		}
		else {
			if ((nSelectedTab == 4 || nSelectedTab == 5) && condListView != null) {
				condListView.skipSearch = true;
			}
			
			if (strategyLoadView != null) {
				loadStrategy_TR(strategyItem, strategyLoadView.m_bEditMode);
				strategyLoadView.m_bEditMode = false;
			}
			else {
				loadStrategy_TR(strategyItem, true);
			}
		} 
		
		// 전략 로딩 중이 아닐 때만 선택 목록을 갱신한다.
		if (condListView == null || !condListView.loadingStrategy) {
			if (strategyItem.strUserFlag.equals("U")) {
				bUserGroup = true;
			} else {
				bUserGroup = false;
			}
			
			if (bUserGroup) {
				selectedGroupList = (ArrayList<Object>) (userStrategyGroupMap.get(strategyItem.strGroupName));
			} else {
				selectedGroupList = (ArrayList<Object>) (g_recommendStrategyGroupMap.get(strategyItem.strGroupName));
			}
			
			// The item's group must exist in the chosen map.
			for (int i = 0; i < selectedGroupList.size(); i++) {
				StrategyItem item = (StrategyItem) selectedGroupList.get(i);
				if (item.strTitle.equals(strategyItem.strTitle)) {
					selectedIndex = i;
					applySelectedStrategy();
				}
			}
		}
		
		if (strategyListviewPopupController != null) {
			strategyListviewPopupController.popupWindow.dismiss();
			strategyListviewPopupController = null;
		}
		
		editDirty = false;
	}
	
	// Marks the set route, keeps the condition table, then runs the change check on every strategy
	// with that title; the group must exist in the user map.
	public void addSetGroupStrategy(String groupName, String strategyName, Map<Object, Object> ctlDicCondItem) {
		m_bSetRoute = true;
		ctlDicCondItemMap = ctlDicCondItem;
		
		ArrayList<StrategyItem> strategyList = (ArrayList<StrategyItem>)userStrategyGroupMap.get(groupName);
		for (int i = 0; i < strategyList.size(); i ++) {
			StrategyItem item = strategyList.get(i);
			if (item.strTitle.equals(strategyName)) {
				checkModifyCondition(item);
			}
		}
	}
	
	// With unsaved edits a yes/no dialog decides; "No" has no listener, so the dialog only closes
	// and nothing changes.
	public void checkModifyCondition(final StrategyItem item) {
		if (editDirty) {
			CustomAlertDialog alert = new CustomAlertDialog(CondUtil.getActivity());
			alert.setTitle("전략 변경");
			alert.setMessage("전략을 변경하시겠습니까?\n편집중인 전략은 저장되지 않습니다.");
			alert.setNoButton("아니오", null);
		   	alert.setYesButton("예", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) {
		            	   changeStrategy(item);
		            	   dialog.dismiss();
		               }
		           });
		   	alert.show();
		} else {
			changeStrategy(item);
		}
	}
	
	// Same confirmation as checkModifyCondition, then moves to the next strategy in the group.
	public void checkLoadNextStrategy() {
		if (editDirty) {
			CustomAlertDialog alert = new CustomAlertDialog(CondUtil.getActivity());
			alert.setTitle("전략 변경");
			alert.setMessage("전략을 변경하시겠습니까?\n편집중인 전략은 저장되지 않습니다.");
			alert.setNoButton("아니오", null);
		   	alert.setYesButton("예", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) {
		            	   loadNextStrategy();
		            	   dialog.dismiss();
		               }
		           });
		   	alert.show();
		} else {
			loadNextStrategy();
		}
	}
	
	// Same confirmation, then moves to the previous strategy in the group.
	public void checkLoadPrevStrategy() {
		if (editDirty) {
			CustomAlertDialog alert = new CustomAlertDialog(CondUtil.getActivity());
			alert.setTitle("전략 변경");
			alert.setMessage("전략을 변경하시겠습니까?\n편집중인 전략은 저장되지 않습니다.");
			alert.setNoButton("아니오", null);
		   	alert.setYesButton("예", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) {
		            	   loadPrevStrategy();
		            	   dialog.dismiss();
		               }
		           });
		   	alert.show();
		} else {
			loadPrevStrategy();
		}
	}
	
	// The choice is stored in fields because the dialog callback reads it after this method has
	// returned; changeStrategyGroup clears them.
	public void checkModifyConditionGroup(String groupName, boolean user) {
		pendingGroupName = groupName;
		pendingGroupEdit = user;
		
		if (editDirty) {
			CustomAlertDialog alert = new CustomAlertDialog(CondUtil.getActivity());
			alert.setTitle("전략 변경");
			alert.setMessage("전략을 변경하시겠습니까?\n편집중인 전략은 저장되지 않습니다.");
			alert.setNoButton("아니오", null);
		   	alert.setYesButton("예", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) {
		            	   changeStrategyGroup(pendingGroupName, pendingGroupEdit);
		            	   dialog.dismiss();
		               }
		           });
		   	alert.show();
		} else {
			changeStrategyGroup(groupName, user);
		}
	}
	
	// Only tab 2 holds the compound view, so only then is it refreshed.
	public void refresh() {
		if (condListView != null && nSelectedTab == 2) {
			condListView.refresh();
		}
	}
	
	// Matches by title; g_favoriteCondList must have been loaded.
	public boolean containsFavorite(String title) {
		boolean bContains = false;
		
		for (int i = 0; i < g_favoriteCondList.size(); i++) {
			CondItem item = g_favoriteCondList.get(i);
			
			if (item.title.equals(title)) {
				bContains = true;
				break;
			}
		}
		
		return bContains;
	}
	
	// Removes only the first item with this title.
	public void removeFavorite(String title) {
		for (int i = 0; i < g_favoriteCondList.size(); i++) {
			CondItem item = g_favoriteCondList.get(i);
			
			if (item.title.equals(title)) {
				g_favoriteCondList.remove(i);
				break;
			}
		}
	}
	
	// Group names joined with "|SEP|" are saved as a group order (type 8); nothing is sent while
	// m_condMng is null.
	public void saveGroups(String strGroups) {
		if (m_condMng != null) {
			saveStrategyGroupOrder_TR(8, strGroups, null);
		}
	}
	
	// Expects "old|SEP|new"; shorter input is ignored, and saveStrategyGroup_TR splits it again.
	public void changeGroupName(String strData) {
		String[] arrItems = strData.split("\\|SEP\\|");
		if (arrItems.length >= 2) {
			saveStrategyGroup_TR(7, strData);
		}
	}
	
	// Expects "flag|SEP|name": flag "T" saves with type 6 (job "n"), anything else with type 5
	// (job "N").
	public void addGroup(String groupName) {
		String[] arrItems = groupName.split("\\|SEP\\|");
		if (arrItems.length >= 2) {
			if (arrItems[0].equals("T")) {
				saveStrategyGroup_TR(6, arrItems[1]);
			} else {
				saveStrategyGroup_TR(5, arrItems[1]);
			}
		}
	}
	
	// Sends one group delete per non-empty name and records how many replies to wait for. Example:
	// "A|SEP||SEP|B" splits into "A", "" and "B", sends two requests and sets pendingSaveCount to
	// 2. split returns at least one element, so the length check passes for any input.
	public void deleteGroup(String groupName) {
		String[] arrItems = groupName.split("\\|SEP\\|");
		int nCount = 0;
		
		if (arrItems.length >= 1) {
			for (int i = 0; i < arrItems.length; i++) {
				if (arrItems[i] != null && arrItems[i].length() > 0) {
					saveStrategyGroup_TR(3, arrItems[i]);
					
					nCount++;
				}
			}
			
			setDeleteStrategyCount(nCount);
		}
	}
	
	// Looks only in the "간편그룹" group, which must exist, and sends a delete (option 1) for every
	// strategy with that title.
	public void deleteStrategy(String title) {
		ArrayList<Object> selectedGroupList = (ArrayList<Object>)userStrategyGroupMap.get("간편그룹");
		
		for (int i = 0; i < selectedGroupList.size(); i++) {
			StrategyItem item = (StrategyItem) selectedGroupList.get(i);
			if (item.strTitle.equals(title)) {
				// 삭제
				saveStrategy_TR(item, 1, "", "", "");
			}
		}
	}
	
	// Shows tab 0, 1 or 2; larger values only record nSelectedTab. Any tab but 3 first hides the
	// home and search views, and tab 0 also clears menuStack.
	public void selectTab(int nTab) {		
		if (nSelectedTab == nTab) {
			return;
		}
		
		nSelectedTab = nTab;
		
		if (nTab != SIMULAR_COND) {
			if (homeTab != null) {
				homeTab.rootView.setVisibility(GONE);
			}
			if (condSearchView != null) {
				condSearchView.condSearchView.setVisibility(GONE);
			}
		}
		
		switch(nTab) {
		case 0:
			// homeTab must exist; initUI creates it only when userId is null.
			homeTab.rootView.setVisibility(VISIBLE);
			homeTabButton.setSelected(true);
			menuStack.clear();
			break;
		case 1:
			if (strategyLoadView == null) {
				strategyLoadView = new StrategyLoadView(context, tabArea);
				strategyLoadView.setCondTabBarController(this);
				strategyLoadView.initStrategyLoadView();
			}
			strategyLoadView.rootView.setVisibility(VISIBLE);
			break;
		case 2:
			if (condListView == null) {
				condListView = new CondCompoundView(context, getPopupContentView());
				condListView.setCondTabBarController(this);
				condListView.initCondListView();
				condListView.setShowTitleBar(true);
				// The first visit creates the compound view and shows it through showResultView,
				// which pushes MENU_COMPOUND.
				showResultView();
			}
			else {
				if (strategyLoadView == null) {
					// getParent() is checked before each addView because adding a view that
					// already has a parent throws IllegalStateException.
					if (condType != SIMULAR_COND && condListView.layout.getParent() == null) {
						CondUtil.apiView.addView(condListView.layout);
					}
				}
				else if (m_modifyItem != null && condListView.layout.getParent() == null) {
					showResultView();
				}
				else if (condListView.layout.getParent() == null) {
					CondUtil.apiView.addView(condListView.layout);
				}
			}
			break;
		}
	}
	
	// Turns a "|"-separated list of indexes into a 24-char bit string. Example: "0|3|23" gives '1'
	// at positions 0, 3 and 23 and '0' elsewhere; blank or non-numeric tokens and numbers outside
	// 0..23 set nothing. Without an exception item list the master data is requested first, and
	// sendExclusionRequest sends nothing until that list exists; parseMstCode calls it again
	// later.
	public void setExclusion(String strBit) {
	    if (CondUtil.g_arrExeptItem == null) {
	    	if (userProtocol != null) {
	    		userProtocol.requestCondData(CondUtil._TAG_CONDITION_MASTER, null);
	    	}
	    }
	    
		char ch[] = new char[24];
		
		String[] arr = strBit.split("\\|");
		
		for (int i = 0; i < 24; i++) {
			ch[i] = '0';
			
			for (int j = 0; j < arr.length; j++) {
				try {
					if (arr[j].trim().length() > 0 && 
						Integer.parseInt(arr[j].trim()) == i) {
						ch[i] = '1'; 
						break;
					} 
				} catch (Exception e) {
					ch[i] = '0';
				}
			} 
		}
		
		CondUtil.setMstBit(new String(ch));
		sendExclusionRequest();
	}
    
    // Opens one condition's description once; a given condition table is handed over for reset
    // together with nCurrentCnt.
    public void openDescriptionView(CondItem item, Map<Object, Object> ctlDicCondItem, boolean bShowBackBtn, int nCurrentCnt) {
		if (descriptionPopup != null) {
			return;
		}
		
		menuStack.add(MENU_DESCRIPTION);
    	descriptionPopup = new ConditionDescView(context, getPopupContentView(), item);
    	descriptionPopup.setCondTabBarController(this);
    	descriptionPopup.initViews();
    	if (ctlDicCondItem != null) {
    		descriptionPopup.setResetCondCtl(ctlDicCondItem, true, nCurrentCnt);
    	}
    	showPopup(descriptionPopup);
    }
    
	// Maps a page label to a tab: "조건조회" to tab 1 with the last TreeAdapter group shown, "조건검색"
	// and unknown labels to tab 2. "검색결과", "검증" and "시뮬레이션" set tabs 3, 4 and 5 directly, without
	// selectTab; the last two reapply the selected strategy.
	public void setSelectedTab(String strPage) {
		if (strPage.equals("조건조회")) {
			if (nSelectedTab != MENU_MY_STRATEGY) {
				selectTab(MENU_MY_STRATEGY);
				if (TreeAdapter.strGroupName != null) {
					// selectTab(1) has just created strategyLoadView if it was missing.
					strategyLoadView.updateStrategyList(TreeAdapter.strGroupName, TreeAdapter.bUser);
				}
			}
		} else if (strPage.equals("조건검색")) {
			selectTab(2);
		} else if (strPage.equals("검색결과")) {
			if (nSelectedTab != SIMULAR_COND) {
				nSelectedTab = SIMULAR_COND;
				if (condListView != null) {
					condListView.openSearchView();
				}
			}
		} else if (strPage.equals("검증")) {
			if (nSelectedTab != 4) {
				nSelectedTab = 4;
				applySelectedStrategy();
			}
		} else if (strPage.equals("시뮬레이션")) {
			if (nSelectedTab != 5) {
				nSelectedTab = 5;
				applySelectedStrategy();
			}
		} else {
			selectTab(2);
		}
	}
	
	// Builds the tab bar. Layout and ids are looked up by name at run time with getIdentifier, so
	// the host package must contain "cond_tab_bar" and each id. Favorites and recents load before
	// the first tab is chosen. Without a user id the home tab shows; with one the bar is hidden,
	// tab 1 opens, and the system list is also requested while no recommendation map exists.
	public void initUI() {
		CondUtil.setCondTabBarController(this);
		
		int customXml = context.getResources().getIdentifier("cond_tab_bar", "layout", getContext().getPackageName());
		tabBarLayout = (LinearLayout) LayoutInflater.from(context).inflate(customXml, null);
		container.addView((LinearLayout)tabBarLayout);
		
	    int tabBarArea = context.getResources().getIdentifier("rl_cond_tab_area", "id", context.getPackageName());
	    RelativeLayout tabAreaLayout = (RelativeLayout) (tabBarLayout.findViewById(tabBarArea));
	    
	    int tabBarView = context.getResources().getIdentifier("rl_tab_bar", "id", context.getPackageName());
	    tabBar = (RelativeLayout) (tabBarLayout.findViewById(tabBarView));
	    
	    int tabAreaView = context.getResources().getIdentifier("rl_tab", "id", context.getPackageName());
	    tabArea = (RelativeLayout) (tabBarLayout.findViewById(tabAreaView));
	    
	    int loadingView = context.getResources().getIdentifier("pb_loading", "id", context.getPackageName());
	    loadingBar = (ProgressBar) (tabBarLayout.findViewById(loadingView));
	    
	    int btnHomeTab = context.getResources().getIdentifier("btn_home_tab", "id", context.getPackageName());
	    homeTabButton = (Button) tabBarLayout.findViewById(btnHomeTab);
	    homeTabButton.setOnClickListener(new Button.OnClickListener() {
	     	@Override
	    	public void onClick(View v) {
	    		selectTab(0);
	    	}
	    });
	    
	    int btnCompoundTab = context.getResources().getIdentifier("btn_compound_tab", "id", context.getPackageName());
	    compoundTabButton = (Button) tabBarLayout.findViewById(btnCompoundTab);
	    compoundTabButton.setOnClickListener(new Button.OnClickListener() {
	     	@Override
	    	public void onClick(View v) {
	    		selectTab(DATA_MANAGER_COND);
	    	}
	    });
	    
	    int btnBagde = context.getResources().getIdentifier("tv_compound_tab_badge", "id", context.getPackageName());
	    compoundBadge = (TextView) tabBarLayout.findViewById(btnBagde);
	    // setZ exists from API 21, so older devices skip raising the badge above the tab buttons.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	    	compoundBadge.setZ(10);
	    }
	    
	    int btnSearchTab = context.getResources().getIdentifier("btn_search_tab", "id", context.getPackageName());
	    searchTabButton = (Button) tabBarLayout.findViewById(btnSearchTab);
	    searchTabButton.setOnClickListener(new Button.OnClickListener() {
	     	@Override
	    	public void onClick(View v) {
	     		selectTab(SIMULAR_COND);
	    	}
	    });
	    
		int btnCondSearchTab = context.getResources().getIdentifier("btn_my_strategy", "id", context.getPackageName());
		myStrategyTabButton = (Button) tabBarLayout.findViewById(btnCondSearchTab);
		myStrategyTabButton.setOnClickListener(new Button.OnClickListener() {
	     	@Override
	    	public void onClick(View v) {
	     		selectTab(MENU_MY_STRATEGY);
	     		// Pressing this button also reloads the user's strategy list.
	     		requestMyStrategyList(0);
	    	}
	    });
		
		loadRecentStorage();
		loadFavoriteStorage();

		// 조건검색 팝업
		int btnCondListTab = context.getResources().getIdentifier("btn_cond_list", "id", context.getPackageName());
	    condListButton = (Button) tabBarLayout.findViewById(btnCondListTab);
	    condListButton.setOnClickListener(new Button.OnClickListener() {
	     	@Override
	    	public void onClick(View v) {
	     		openMenu(MENU_ALL_CONDITION);
	    	}
	    });
	    
	    if (userId == null) {						// 사용자 ID가 없으면 홈탭을 보여준다.
	    	// Created before selectTab(0), which shows its root view.
	    	homeTab = new CondHomeView(context, tabArea);
	    	homeTab.setCondTabBarController(this);
	    	
	    	selectTab(0);
	    } else {
	    	tabBar.setVisibility(View.GONE);		// 탭바를 숨긴다.

	    	selectTab(1);
	    	
	    	if (g_recommendStrategyGroupMap == null) {
	    		requestMemberList();
	    		requestMyStrategyList(1);
	    	} else {
	    		requestMyStrategyList(0);
	    	}
	    }
	}

	// Asks the host for tab 3, then switches strategy, with confirmation if edits are unsaved.
	public void openVerifyViewTab(StrategyItem item) {
		requestChangeTab(3);

		// 전략변경
		checkModifyCondition(item);
	}
	
	// Runs a host command by name. Edit commands reach the load view only when it exists; "new"
	// resets the mode and opens the search tab; "simular" re-attaches the compound view, which
	// must exist; "savemanager" keeps m_condMng in CondUtil for a later save.
	public void openDlg(String strCommand) {
		CondUtil.setCondTabBarController(this);
		
		if (strCommand.equals("order_strategy")) {
			if (strategyLoadView != null) {
				strategyLoadView.setStrategyOrderMode();
			}
		} else if (strCommand.equals("edit_strategy")) {
			if (strategyLoadView != null) {
				strategyLoadView.setStrategyEditMode(true, false);
			}
		} else if (strCommand.equals("edit_strategy_end")) {
			if (strategyLoadView != null) {
				strategyLoadView.setStrategyEditMode(false, true);
			}
		} else if (strCommand.equals("edit_strategy_cancel_end")) {
			if (strategyLoadView != null) {
				strategyLoadView.setStrategyEditMode(false, false);
			}
		} else if (strCommand.equals("new")) {
			condType = BASE_COND;
			setSelectedTab("조건검색");
		} else if (strCommand.equals("condsearch")) {
			bHasFocus = true;
			openMenu(MENU_ALL_CONDITION);
		} else if (strCommand.equals("share")) {
			saveMode = false;
			openSharedView(null);
		} else if (strCommand.equals("simular")) {
			if (CondUtil.apiView != null) {
				CondUtil.apiView.addView(condListView.layout);
				condListView.conditionAdapter.m_adapter.notifyDataSetChanged();
				// MENU_COMPOUND is pushed only when nothing is open, so back can remove the
				// re-attached view.
				if (menuStack.isEmpty()) {
					menuStack.add(MENU_COMPOUND);
				}
			}
		} else if (strCommand.equals("open_group")) {
			openEasyCombo(0, 0);
		} else if (strCommand.equals("savemanager")) {
			if (m_condMng != null) {
				CondUtil.saveCondMng = m_condMng;
			}
		} else if (strCommand.startsWith("strategysave")) {
			saveMode = true;
			condItemList = null;
			if (strategyLoadView != null) {
				strategyLoadView.m_bEditMode = true;
			}
			openMenu(MENU_STRATEGY_GROUP);
			if (editPopup != null) {
				String[] arrItems = strCommand.split("\\|SEP\\|");
				if (arrItems.length > 2) {
					editPopup.setStrategyName(arrItems[1]);
				}
			}
		}
	}
	
	// Records the menu and starts a parse; the popup opens in StrategyLoadTask.onPostExecute.
	// MENU_STEP_BY_STEP also loads the ini. MENU_STRATEGY_GROUP opens its popup at once, and the
	// show call after the parse returns early because editPopup is already set.
	public void openMenu(int nMenu) {
		nSelectedMenu = nMenu;
		if (nMenu == MENU_STEP_BY_STEP) {
			if (stepSearchIni == null) {
				loadStepSearchIni();										
			}
			if (treeCommonXml == null) {
				loadTreeCommonXml();
			}
			startParse(treeCommonXml, 0);
		} else {
			if (nMenu == MENU_STRATEGY_GROUP) {
				showEditStrategyPopup();
			}
			if (treeCommonXml == null) {
				loadTreeCommonXml();
			}
			startParse(treeCommonXml, 0);
		}
	}
	
	// Lets the compound view store its last strategy before teardown.
	public void destroy() {
		if (condListView != null) {
			condListView.saveLastStrategy();
		}
	}
	
	// parseTask must exist, so a parse must have been started first.
	public List<CondSection> getAllSection() {
		return parseTask.sections;
	}
	
	// Rebuilds the step tree on each call, replacing sections and m_listAllItem.
	public List<CondSection> getStepSection() {
		loadStepSections();
		return sections;
	}
	
	// True after setAllStrategy or when the chosen group is empty.
	public boolean isTotalStrategyMode() {
		return selectedGroupList == null || selectedGroupList.size() <= 0;
	}
	
	// Each initUI_* method resets tab, menu, mode and TreeAdapter's static selection. The easy
	// mode only parses; its manager is created when the parse ends.
	public void initUI_Easy() {
		nSelectedTab = -1;
		nSelectedMenu = MENU_NONE;
		condType = EASY_COND;  
		TreeAdapter.strGroupName = null;
		TreeAdapter.strStrategyName = null;
		editDirty = false;
		
		if (treeCommonXml == null) {
			loadTreeCommonXml();
		}
		startParse(treeCommonXml, 0);
	}
	
	// The similar-condition mode loads user strategies (from a local file without a user id,
	// otherwise from the host), recents and favorites, then parses and requests strategy lists.
	public void initUI_SimularCond() {
		CondUtil.setCondTabBarController(this);
		nSelectedTab = -1;
		nSelectedMenu = MENU_NONE;
		condType = SIMULAR_COND;
		TreeAdapter.strGroupName = null;
		TreeAdapter.strStrategyName = null;
		editDirty = false;

		loadUserStrategyStorage();
		loadRecentStorage();
		loadFavoriteStorage();
		
		if (treeCommonXml == null) {
			loadTreeCommonXml();
		}
		startParse(treeCommonXml, 0);
		
		if (g_recommendStrategyGroupMap == null) {
    		requestMemberList();
    		requestMyStrategyList(1);
    	} else {
    		requestMyStrategyList(0);
    	}
	}
	
	// Data-manager mode without a popup: only favorites are loaded, with no parse or list request.
	public void initUI_CondManager() {
		nSelectedTab = -1;
		nSelectedMenu = MENU_NONE;
		condType = DATA_MANAGER_COND; 
		TreeAdapter.strGroupName = null;
		TreeAdapter.strStrategyName = null;
		editDirty = false;
		
		loadFavoriteStorage();
	}
	
	// Same mode as initUI_CondManager, but it also loads recents, parses and requests strategy
	// lists.
	public void initUI_Popup() {		// 검증팝업
		nSelectedTab = -1;
		nSelectedMenu = MENU_NONE;
		condType = DATA_MANAGER_COND; 
		TreeAdapter.strGroupName = null;
		TreeAdapter.strStrategyName = null;
		editDirty = false;

		loadRecentStorage();
		loadFavoriteStorage();
		
		if (treeCommonXml == null) {
			loadTreeCommonXml();
		}
		startParse(treeCommonXml, 0);
		
		if (g_recommendStrategyGroupMap == null) {
    		requestMemberList();
    		requestMyStrategyList(1);
    	} else {
    		requestMyStrategyList(0);
    	}
	}
	
	// Closes the top menu and reports whether the back action was handled. Example: stack [16, 5]
	// closes the search list and leaves nSelectedMenu 16; the next call closes the compound view
	// and returns true only when a load view exists or the mode is SIMULAR_COND. With an empty
	// stack everything closes through MENU_NONE and false is returned.
	public boolean backMenu() {
		Log.d("Menu", "menuStack.peek() -> size : " + menuStack.size() + " nSelectedMenu : " + nSelectedMenu);
		
		if (menuStack.isEmpty() == false) {
			closeMenu(menuStack.pop());
			if (menuStack.isEmpty() == false) {
				nSelectedMenu = menuStack.peek();
			}
			else {
				nSelectedMenu = MENU_NONE;
				
				if (strategyLoadView == null && condType != SIMULAR_COND) {
					return false;
				}
			}
			return true;
		}
		else {
			nSelectedMenu = MENU_NONE;
			closeMenu(MENU_NONE);
			Log.d("Menu", "menuStack.pop() -> size : " + menuStack.size() + " nSelectedMenu : " + nSelectedMenu);
		}
		return false;
	}
	
	// Drops the reference for a closed menu so its show method can open it again. Views kept in
	// CondUtil.apiView are removed from it here; PopupWindow popups close through their own
	// dismissal, and only their reference is dropped.
	public void closeMenu(int nMenu) {
		switch (nMenu) {
		// Closes every popup at once; the compound view survives only in SIMULAR_COND mode.
		case MENU_NONE:
			
			if (rankingPopup != null) {
				rankingPopup = null;
			}
			if (groupPopup != null) {
				groupPopup = null;
			}
			if (filterPopup != null) {
				filterPopup = null;
			}
			if (listPopup != null) {
				if (CondUtil.apiView != null) {
					CondUtil.apiView.removeView(listPopup.layout);
				}
				listPopup = null;
			}
			if (descriptionPopup != null) {
				if (CondUtil.apiView != null) {
					CondUtil.apiView.removeView(descriptionPopup.layout);
				}
				// m_condMng is dropped with the description popup.
				m_condMng = null;
				descriptionPopup = null;
			}
			
			if (condListView != null) {
				if (CondUtil.apiView != null) {
					CondUtil.apiView.removeView(condListView.layout);
				}
				
				// SIMULAR_COND 모드는 계속 붙여 있어야 한다.
				if (condType != SIMULAR_COND) {
					condListView = null;
				}
			}
			
			if (itemListPopup != null) {			// 전략생성
				itemListPopup = null;
			}
			
			if (editPopup != null) {			// 전략 그룹 수정 팝업
				editPopup = null;
			}
			if (strategyListviewPopupController != null) {
				strategyListviewPopupController = null;
			}
			if (easyComboPopup != null) {
				easyComboPopup = null;
			}
			break;
			
		case MENU_MY_STRATEGY:
			if (strategyLoadView != null) {
				strategyLoadView = null;
			}
			break;
			
		case MENU_RANKING_30:
			if (rankingPopup != null ) {
				rankingPopup = null;
			}
			break;
		
		case MENU_RECOMMEND:
			if (groupPopup != null) {
				groupPopup = null;
			}
			break;
		
		case MENU_FAVORITE:
			if (filterPopup != null) {
				filterPopup = null;
			}
			break;
		
		case MENU_ALL_CONDITION:
			if (listPopup != null) {
				if (CondUtil.apiView != null) {
					CondUtil.apiView.removeView(listPopup.layout);
				}
				listPopup = null;
			}
			break;
		
		case MENU_STEP_BY_STEP:
			if (listPopup != null) {
				if (CondUtil.apiView != null) {
					CondUtil.apiView.removeView(listPopup.layout);
				}
				listPopup = null;
			}
			break;
		
		case MENU_DESCRIPTION:
			if (descriptionPopup != null) {
				if (CondUtil.apiView != null) {
					CondUtil.apiView.removeView(descriptionPopup.layout);
				}
				m_condMng = null;
				descriptionPopup = null;
				
				// The search list underneath is refreshed once the description closes.
				if (listPopup != null) {
					listPopup.refreshList();
				}
			}
			break;
		
		case MENU_STRATEGY_SAVE:
			if (itemListPopup != null) {			// 전략생성
				itemListPopup = null;
			}
		// No break precedes this case, so closing MENU_STRATEGY_SAVE also drops editPopup.
		case MENU_STRATEGY_GROUP:
			if (editPopup != null) {			// 전략 그룹 수정 팝업
				editPopup = null;
			}
			break;
		
		case MENU_STRATEGY_LIST:
			if (strategyListviewPopupController != null) {
				strategyListviewPopupController = null;
			}
			break;
		
		case MENU_STRATEGY_SHARED:
			if (sharedPopup != null) {
				if (CondUtil.apiView != null) {
					CondUtil.apiView.removeView(sharedPopup.layout);
				}
				sharedPopup = null;
				
				// A strategy saved from the shared popup reloads the user's list, and the host is
				// asked to update its shared count.
				if (m_shareStrategyItem != null) {	
					// 전략 목록을 다시 요청한다.
					requestMyStrategyList(0);
				}
				
				// 공유전략 개수 갱신 요청
				requestUpdateSharedCount();
			}
			break;
		
		case MENU_STRATEGY_SHARED_OFTEN:
			if (keyboardPopup != null) {
				keyboardPopup = null;
			}
			break;
		
		case MENU_STRATEGY_SHARED_PASS:
			if (resultPopup != null) {
				resultPopup = null;
			}
			break;
		
		case MENU_STRATEGY_SHARED_EXIST:
			if (similarPopup != null) {
				similarPopup = null;
				
				// Closing this popup also presses the pass popup's back button and drops that
				// reference.
				if (resultPopup != null) {
					resultPopup.btnBack.performClick();
				
					resultPopup = null;
				}
			}
			break;
		
		case MENU_STRATEGY_SHARED_SEND_RESULT:
			if (sharedResultPopup != null) {
				sharedResultPopup = null;
				
				// sharedPopup must still exist when the send-result popup closes.
				sharedPopup.closeResultPopup();
				
				// 공유 목록을 다시 요청한다.
				requestSharedList();
			}
			break;
			
		case MENU_COMPOUND:
			if (condListView != null) {
				// With a load view the user returns to the strategy tab showing all strategies;
				// otherwise the view is detached and, outside SIMULAR_COND, dropped, and the host
				// is told the compound tab closed.
				if (strategyLoadView != null) {
					if (CondUtil.apiView != null) {
						CondUtil.apiView.removeView(condListView.layout);
					}
					
					setSelectedTab("조건조회");
					setAllStrategy();
				} else {
					nSelectedTab = -1;
					
					if (CondUtil.apiView != null) {
						CondUtil.apiView.removeView(condListView.layout);
					}
					
					// SIMULAR_COND 모드는 계속 붙여 있어야 한다.
					if (condType != SIMULAR_COND) {
						condListView = null;
						
						if (userProtocol != null) {
							userProtocol.requestInfo(CondUtil._TAG_CONDITION_CLOSE_COMPOUNDTAB, null);
						}
					}
				}
			}
			break;
			
		default:
			break;
		}
	}

	// Stores the host's table and, if the search list is open, replaces the "관심그룹" section with
	// one item per "group_name" entry (type 2). A table without "group_id" stops before any
	// change.
	public void setCondData(Hashtable<String, ArrayList<String>> data) {
		condData = data;
		
		if (listPopup != null) {
			ArrayList<String> codeArr = data.get("group_id");
			ArrayList<String> nameArr = data.get("group_name");
			
			if (codeArr == null) {
				return;
			}
				
			for (int i = 0; i < listPopup.sections.size(); i++) {
				CondSection section = listPopup.sections.get(i);
				if (section instanceof CondSection) {
					if (section.name.equals("관심그룹")) {
						List<CondItem> listItem = new ArrayList<CondItem>();
						
						for (int j = 0; j < nameArr.size(); j++) {
							String strTitle = nameArr.get(j);
							CondItem item = new CondItem();
							item.title = strTitle;
							item.nStrategyType = 2;
							listItem.add(item);
						}
						section.items = listItem;
						section.count = "" + nameArr.size();
						
						break;
					}
				}
			}
			
			listPopup.reload();
		}
	}
	
    // Tells the host to show all strategies: title "(n) 전체전략", with n the total across user
    // groups, and the group names in order joined by "|SEP|". Example: groups A with 2 items and B
    // with 3 give "(5) 전체전략" and "A|SEP|B". The selection and TreeAdapter's static choice are then
    // cleared.
    public void setAllStrategy() {    	 
    	try {    		
    		Hashtable<String, String> data = new Hashtable<String, String>();
    		
    		int nCount = 0;
    		Iterator iterator = userStrategyGroupMap.keySet().iterator();  
    		while (iterator.hasNext()) {
    			String key = (String) iterator.next();
    			ArrayList<Object> itemList = (ArrayList<Object>) userStrategyGroupMap.get(key);
    			nCount += itemList.size();
    		}
    		
    		data.put("title", "(" + nCount + ") " + "전체전략" );
    		
    		String strArr = "";
    		
    		for (int i = 0; i < userStrategyGroupOrderList.size(); i++) {
    			String strValue = userStrategyGroupOrderList.get(i);
    			
    			if (i < userStrategyGroupOrderList.size()-1) {
    				strValue = String.format("%s%s", strValue, "|SEP|");
    			}
    			
    			strArr = String.format("%s%s", strArr, strValue);
    		}
    		
    		data.put("groups", strArr);
    		
    		if (userProtocol != null) {
    			userProtocol.requestInfo(CondUtil._TAG_CONDITION_ALL_STRATEGY, data);
    		}
    		
    		selectedGroupList = null;
			selectedIndex = 0;
			
			TreeAdapter.strGroupName = null;
			TreeAdapter.strStrategyName = null;
			TreeAdapter.bUser = true;
			
    	} catch (Exception e) {
    	}
    }
	
	// Sends one strategy's details to the host. Hashtable rejects null values with
	// NullPointerException, caught below, so an item with any null field sends nothing. isSaved is
	// "1" unless a strategy is being modified.
	public void loadVerify(StrategyItem item) {
		try {
			Hashtable<String, String> data = new Hashtable<String, String>();
			
			data.put("group", item.strGroupName);
			data.put("name", item.strTitle);
			data.put("date", item.strDate); 
			data.put("time", item.strTime);
			data.put("seq", item.strSeq);
			data.put("userflag", item.strUserFlag);
			data.put("memo", item.strMemo);
			data.put("title", item.strTitle);
			data.put("group", item.strGroupName);
			
			if (selectedGroupList != null) {
				data.put("groupcount", "" + selectedGroupList.size());
			}
			
			if (m_modifyItem == null) {
				data.put("isSaved", "1");
			} else {
				data.put("isSaved", "0");
			}
			
			if (userProtocol != null) {
				userProtocol.requestInfo(CondUtil._TAG_CONDITION_LOAD_STRATEGY, data);
			}
    	} catch (Exception e) {
    	}
    }

	public int getCondType() {
		return condType;
	}

	public void setCondType(int nCondType) {
		condType = nCondType;
	}
	
	// Forwards alarm data to the load view while it exists.
	public void setStrategyAlarm(byte[] datas) {
		if (strategyLoadView != null) {
			strategyLoadView.setStrategyAlarm(datas);
		}
	}
	
	public void setStrategyAnal(byte[] datas) {
    	if (strategyLoadView != null) {
    		strategyLoadView.setStrategyAnal(datas);
    	}
    	
    	if (sharedPopup != null) {
    		sharedPopup.setStrategyAnal(datas);
    	}
	}
	
	// Pushes the current menu and places the combo at x, y after showing it; the easy mode uses
	// this instead of the strategy list.
	public void openEasyCombo(int x, int y) {
		menuStack.add(nSelectedMenu);
		easyComboPopup = new StrategyComboPopup(context, getPopupContentView());
		easyComboPopup.setCondTabBarController(this);
		showPopup(easyComboPopup);
		easyComboPopup.setMyStrategyList();
		easyComboPopup.setPosition(x, y);
	}
	
	// Adds the data to the easy manager, opens the easy save view with its conditions and logic,
	// and saves at once when the first part names a title. Example:
	// "title~SEP~Mine~SEP~nopopup|SEP|..." saves "Mine" with the flag true; without "nopopup" the
	// flag is false. Nothing happens while the manager is null.
	public void openEasySaveView(String str) {
		if (easyCondManager != null) {
			easyCondManager.addData(str);
			easySavePopup = new StrategyEasySaveView(context, getPopupContentView());
			easySavePopup.setCondTabBarController(this);
			easySavePopup.setCondList(easyCondManager.m_condItemList, easyCondManager.strLogicText);
			
			String[] arrStr = str.split("\\|SEP\\|");
			if (arrStr.length > 0) {
				String[] arrSubItem = arrStr[0].split("~SEP~");
				if (arrSubItem.length > 1 && arrSubItem[0].equals("title")) {
					String strTitle = arrSubItem[1].trim();
					
					if (arrSubItem.length > 2 && arrSubItem[2].equals("nopopup")) {
						easySavePopup.saveEasyStrategy(strTitle, true);	 
					} else {
						easySavePopup.saveEasyStrategy(strTitle, false);
					}
				}
			}
		}
	}
	
	public void setStockCode(String code) {
		if (descriptionPopup != null) {
			descriptionPopup.setStockCode(code);
		}
	}
	
	// Advances only when a next strategy exists, otherwise reloads the current one. Example: size
	// 3 at index 2 stays at 2. selectedGroupList must be non-null, since get is called regardless.
	// Outside tab 3 the compound view skips its next search.
	public void loadNextStrategy() {
		if (selectedGroupList != null && selectedGroupList.size() > selectedIndex + 1) {
			selectedIndex = selectedIndex + 1;
		}
		
		applySelectedStrategy();
		
		if (condListView != null && nSelectedTab != 3) {
			condListView.skipSearch = true;
		}
		
		loadStrategy_TR((StrategyItem) selectedGroupList.get(selectedIndex), false);
		
		editDirty = false;
	}

	// Index 0 stays at 0 and reloads the first strategy.
	public void loadPrevStrategy() {
		if (selectedIndex > 0) {
			selectedIndex = selectedIndex - 1;
		}
		
		applySelectedStrategy();
		
		if (condListView != null && nSelectedTab != 3) {
			condListView.skipSearch = true;
		}
		
		loadStrategy_TR((StrategyItem) selectedGroupList.get(selectedIndex), false);
		
		editDirty = false;
	}
	
	// Without a user id strategies come from local storage through CondUtil; with one they are
	// requested from the host.
	public void loadUserStrategyStorage() {
		if (userId == null) {
			userStrategyGroupMap = CondUtil.loadStrategyGroupList(0);
		} else {		
			requestMyStrategyList(0);
		}
	}
	
	// Builds a save packet for one strategy. Empty title, group or memo fall back to the item's
	// own values. nOption 0, 1, 2 and 3 give job "I", "D", "U" and "G"; any other gives "C".
	// SysFlag is "E" only for items flagged "E", else "U". Both counts are sent as "0".
	public void saveStrategy_TR(StrategyItem item, int nOption, String strTitle, String strGroup, String strMemo) {
		CondRequest condRequest = new CondRequest();
		
		String strConditionNM = item.strTitle;
		String strGroupNM = item.strGroupName;
		
		if (strTitle.equals("") == false) {
			strConditionNM = strTitle;
		}
		if (strGroup.equals("") == false) {
			strGroupNM = strGroup;
		}
		
		String strUserFlag = "U";
		
		if (strMemo.equals("")) {
			strMemo = item.strMemo;
		}
		
		String strDate = item.strDate;
		String strTime = item.strTime;
		String strSeq = item.strSeq;
		
		
		String strJobFlag = "C";
		
		if (nOption == 0) {			// 전략추가
			strJobFlag = "I";
		} else if (nOption == 1) {	// 전략삭제
			if (condType == EASY_COND) {
				// In the easy mode the deleted name is kept so the next list reply can report it.
				deletedStrategyName = strConditionNM;
			}
			
			strJobFlag = "D";
		} else if (nOption == 2) {	// 전략수정
			strJobFlag = "U";
		} else if (nOption == 3) {	// 그룹삭제
			strJobFlag = "G";
		}
		
		condRequest.send.JobFlag = strJobFlag;
		condRequest.send.UserID = userId;
		condRequest.send.InsDate = strDate;
		condRequest.send.InsTime = strTime;
		
		strUserFlag = "U";
		if (item.strUserFlag.equals("E")) {
			strUserFlag = "E";
		}
		
		condRequest.send.SysFlag = strUserFlag;
		condRequest.send.ConditionNM = strConditionNM;
		condRequest.send.GroupNM = strGroupNM;
		condRequest.send.CondMemo = strMemo;
		condRequest.send.Seq = strSeq;
		condRequest.send.ConditionCount = "0";
		condRequest.send.ComplexCount = "0";
		
		try {
			if (userProtocol != null ) {
				userProtocol.requestCondData(CondUtil._TAG_CONDITION_SAVE, condRequest.getPacketData());
			}
		} catch (Exception e) {
		}
	}
	
	public void requestAlarm() {
		try {
			if (userProtocol != null) {
				userProtocol.requestCondData(CondUtil._TAG_CONDITION_ALARM, null);
			}
		} catch (Exception e) {
		}
	}
	
	public void requestInterestGroup() {
		if (userProtocol != null) {
			userProtocol.requestCondData(CondUtil._TAG_INTEREST_GROUP, null);
		}
	}
    
    // nSet 0 asks for the user's list, any other value for the system list. Resetting
    // pendingSaveCount means delete replies still outstanding are each handled as single saves.
    public void requestMyStrategyList(int nSet) {    	
    	pendingSaveCount = 0;
    	
    	if (userProtocol != null) {
    		if (nSet == 0) {
    			userProtocol.requestCondData(CondUtil._TAG_MY_STRATEGY_LIST, null);
    		} else {
    			userProtocol.requestCondData(CondUtil._TAG_SYS_STRATEGY_LIST, null);
    		}
    	}
    }
    
    public void requestMemberList() {    	
    	if (userProtocol != null) {
    		userProtocol.requestCondData(CondUtil._TAG_MEMBER_LIST, null);
    	}
    }
    
    public void requestSharedList() {
    	if (userProtocol != null) {
    		userProtocol.requestCondData(CondUtil._TAG_CONDITION_SHARED_LIST, null);
    	}
    }
    
    public void requestUpdateSharedCount() {
    	try {
    		if (userProtocol != null) {
    			userProtocol.requestInfo(CondUtil._TAG_CONDITION_CLOSE_SHAREDLIST, null);
    		}
    	} catch (Exception e) {
    	}
    }
    
    public void requestChangeTab(int nIndex) {    	
    	try {
    		Hashtable<String, String> data = new Hashtable<String, String>();
    		
    		data.put("tabIndex", "" + nIndex);

    		if (userProtocol != null) {
    			userProtocol.requestInfo(CondUtil._TAG_CONDITION_CHANGE_TAB, data);
    		}
    	} catch (Exception e) {
    	}
    }

    // Hands the search to the easy manager, or keeps it for initEasyCondManager while no manager
    // exists.
    public void requestSearch(String str) {
		if (easyCondManager != null) {
			easyCondManager.addData(str);
			easyCondManager.openSearchView();
		} else {
			pendingSearch = str;
		}
    }
    
    // Loads favorites once per process from the XML file: each direct child named ITEM becomes a
    // CondItem built from its condGbn, title, title2, filename and targetBaseType attributes. A
    // missing or unreadable file is printed and leaves the list empty but non-null, so it is not
    // read again.
    public void loadFavoriteStorage() {
    	if (g_favoriteCondList == null) {
    		g_favoriteCondList = new ArrayList<CondItem>();
    		
        	try {
        		String strPath = CondUtil.getFavoriteSaveDirectory();
        		String strFilePath = CondUtil.getFavoriteSaveFileName();
        		
        		Log.d("Load Favorite", "Path: " + strPath + "/" + strFilePath);
        		
    			File file = new File(strPath, strFilePath);
    			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(file);

				Element parent = document.getDocumentElement();
    			NodeList docStrategys = parent.getChildNodes();

    			for (int i = 0; i < docStrategys.getLength(); i++) {
    				Node strategyNode = docStrategys.item(i);
    				String strNodeName = strategyNode.getNodeName();
    				
    				if (strNodeName.equals("ITEM")) {
    					CondItem item = new CondItem();
    					
    					NamedNodeMap decoder = strategyNode.getAttributes();
    					
    					for (int j = 0; j < decoder.getLength(); j++) {
    						Attr attribute = (Attr) decoder.item(j);
    						String strName = attribute.getNodeName();
    						String strValue = attribute.getNodeValue();

        					if (strName.equals("condGbn")) {
        						item.condGbn = strValue;
        					}
        					if (strName.equals("title")) {
        						item.title = strValue;
        					}
        					if (strName.equals("title2")) {
        						item.title2 = strValue;
        					}
        					if (strName.equals("filename")) {
        						item.filename = strValue;
        					}
        					if (strName.equals("targetBaseType")) {
        						item.strTargetBaseType = strValue;
        					}
    					}
    					
    					g_favoriteCondList.add(item);
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    // Same load for recents, from the recent file in the same directory.
    public void loadRecentStorage() {
    	if (g_recentCondList == null) {
    		g_recentCondList = new ArrayList<CondItem>();
    		
        	try {
        		String strPath = CondUtil.getFavoriteSaveDirectory();
        		String strFilePath = CondUtil.getRecentSaveFileName();
        		
        		Log.d("Load Favorite", "Path: " + strPath + "/" + strFilePath);
        		
    			File file = new File(strPath, strFilePath);
    			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(file);

				Element parent = document.getDocumentElement();
    			NodeList docStrategys = parent.getChildNodes();

    			for (int i = 0; i < docStrategys.getLength(); i++) {
    				Node strategyNode = docStrategys.item(i);
    				String strNodeName = strategyNode.getNodeName();
    				
    				if (strNodeName.equals("ITEM")) {
    					CondItem item = new CondItem();
    					
    					NamedNodeMap decoder = strategyNode.getAttributes();
    					
    					for (int j = 0; j < decoder.getLength(); j++) {
    						Attr attribute = (Attr) decoder.item(j);
    						String strName = attribute.getNodeName();
    						String strValue = attribute.getNodeValue();

        					if (strName.equals("condGbn")) {
        						item.condGbn = strValue;
        					}
        					if (strName.equals("title")) {
        						item.title = strValue;
        					}
        					if (strName.equals("title2")) {
        						item.title2 = strValue;
        					}
        					if (strName.equals("filename")) {
        						item.filename = strValue;
        					}
        					if (strName.equals("targetBaseType")) {
        						item.strTargetBaseType = strValue;
        					}
    					}
    					
    					g_recentCondList.add(item);
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    // Writes each favorite as an ITEM element under FAVORITE, skipping null fields, and replaces
    // the file. Other failures return false; a FileNotFoundException is printed inside and true is
    // still returned.
    public boolean saveFavoriteStorage() {
    	try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			Element parent = doc.createElement("FAVORITE");
			
			doc.appendChild(parent);

			for (int i = 0; i < g_favoriteCondList.size(); i++) {
				CondItem item = g_favoriteCondList.get(i);
				Element node = doc.createElement("ITEM");
				
				if (item.condGbn != null) {
					node.setAttribute("condGbn", item.condGbn);
				}
				if (item.title != null) {
		        	node.setAttribute("title", item.title);
		        }
		        if (item.title2 != null) {
		        	node.setAttribute("title2", item.title2);
		        }
		        if (item.filename != null) {
		        	node.setAttribute("filename", item.filename);
		        }
		        if (item.strTargetBaseType != null) {
		        	node.setAttribute("targetBaseType", item.strTargetBaseType);
		        }
			    
			    parent.appendChild(node);
			}
			
			String strPath = CondUtil.getFavoriteSaveDirectory();
    		String strFilePath = CondUtil.getFavoriteSaveFileName();
			
			
			Log.d("XML Create", "strFilePath : " + strPath + "/" + strFilePath);
			
			// 저장된 내용을 파일로..
			Transformer xFormer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			FileOutputStream file2 = null;
			
			try {
				file2 = new FileOutputStream(new File(strPath, strFilePath));
				// transform source into result will do save
				xFormer.transform(source, new StreamResult(file2));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			finally  {
				if (file2 != null) {
					file2.close();
				}
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	}
    	
    	return true;
    }
    
    // Same write for recents under a RECENT root, into the recent file.
    public boolean saveRecentStorage() {
    	try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			Element parent = doc.createElement("RECENT");
			
			doc.appendChild(parent);

			for (int i = 0; i < g_recentCondList.size(); i++) {
				CondItem item = g_recentCondList.get(i);
				Element node = doc.createElement("ITEM");
				
				if (item.condGbn != null) {
					node.setAttribute("condGbn", item.condGbn);
				}
				if (item.title != null) {
		        	node.setAttribute("title", item.title);
		        }
		        if (item.title2 != null) {
		        	node.setAttribute("title2", item.title2);
		        }
		        if (item.filename != null) {
		        	node.setAttribute("filename", item.filename);
		        }
		        if (item.strTargetBaseType != null) {
		        	node.setAttribute("targetBaseType", item.strTargetBaseType);
		        }
			    
			    parent.appendChild(node);
			}
			
			String strPath = CondUtil.getFavoriteSaveDirectory();
    		String strFilePath = CondUtil.getRecentSaveFileName();
			
			Log.d("XML Create", "strFilePath : " + strPath + "/" + strFilePath);
			
			// 저장된 내용을 파일로..
			Transformer xFormer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			FileOutputStream file2 = null;
			
			try {
				file2 = new FileOutputStream(new File(strPath, strFilePath));
				// transform source into result will do save
				xFormer.transform(source, new StreamResult(file2));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			finally  {
				if (file2 != null) {
					file2.close();
				}
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	}
    	
    	return true;
    }
    
    // Routes a loaded strategy packet. The easy mode sends it to the easy manager. In the
    // data-manager mode with a manager, a strategy being modified goes to the compound view,
    // created through selectTab(2) if missing, otherwise to m_condMng. Elsewhere the compound view
    // takes it unless a pending m_condMng does; with no compound view a temporary CondSearch is
    // used and kept only in the data-manager mode.
    public void setLoadStrategy(byte[] datas) {    	
		if (condType == EASY_COND) {
			if (easyCondManager != null) {
				easyCondManager.setLoadStrategy_easy(datas);
				return;
			}
		}
				
		if (condType == DATA_MANAGER_COND) {
			if (m_condMng != null) {
				if (m_modifyItem != null) {	
					if (condListView == null) {
						if (editPopup != null) {
							editPopup = null;
						}
						selectTab(2);
					}
					
					condListView.m_bStrategyEditMode = true;
					condListView.setLoadStrategy(datas);
				} else {
					m_condMng.setLoadStrategy(datas);
				}
				
				return;
			}
		}
		
		if (condListView != null) {
			if (m_condMng != null) {
				m_condMng.setLoadStrategy(datas);
				// The pending manager takes this one packet and is dropped.
				m_condMng = null;
			} else {
				condListView.setLoadStrategy(datas);
			}
		} else {
			if (m_condMng == null) {
				m_condMng = new CondSearch();
				m_condMng.setCondTabBarController(this);
			}
			
			m_condMng.setLoadStrategy(datas);
			
			if (condType != DATA_MANAGER_COND) {			
				m_condMng = null;
			}
		}
    }
    
    // "useYN:count": "0:30" turns loading all off and sets the maximum to 30; any other flag turns
    // it on. A non-numeric count throws NumberFormatException to the caller.
    public void setLoadStrategyAll(String strItem) {  	
    	String[] arrItems = strItem.split(":");
    	
    	if (arrItems.length >= 2 ) {
    		String strUseYN = arrItems[0];
    		String strCount = arrItems[1];
    		
    		if (strUseYN.equals("0")) {
    			CondUtil.isLoadAll = false;
    		} else {
    			CondUtil.isLoadAll = true;
    		}
    		
    		CondUtil.nMaxLoadCount = Integer.parseInt(strCount);
    	}
    }
    
	public void setUserId(String strUserId) {
		userId = strUserId;
	}
	
	public void setUserName(String strUserName) {
		userName = strUserName;
	}
	
	public void setCondItemList(ArrayList<Map<Object, Object>> listItem) {
		condItemList = listItem;
	}
	
	public void setSharedIdList(byte[] bytes) {
		if (sharedPopup != null) {
			sharedPopup.setSharedIdList(bytes);
		}
	}

	public void setSharedList(byte[] bytes) {
		if (sharedPopup != null) {
			sharedPopup.setSharedList(bytes);
		}
	}
	
	public void setSharedStrategyItem(StrategyItem item) {
		m_shareStrategyItem = item;
	}
	
	public void resultSharedList(byte[] bytes) {
		if (sharedPopup != null) {
			sharedPopup.resultSharedList(bytes);
		}
	}
	
	public void resultSendStrategy(byte[] bytes) {
		if (sharedPopup != null) {
			sharedPopup.resultSendStrategy(bytes);
		}
	}
	
	// Sends an order list. Example: "A|SEP|B|SEP|C" gives three items and iCnt "3". Type 8 sorts
	// groups ("0"), type 9 sorts strategies within strGroupNM ("1"), and other types send an empty
	// sort kind.
	public void saveStrategyGroupOrder_TR(int type, String strArray, String strGroupNM) {
		String[] arrItems = strArray.split("\\|SEP\\|");
		
		int count = 0;
		if (arrItems.length > 0) {
			count = arrItems.length;
			
			SortGroupRequest request = new SortGroupRequest();
			
			String strGroupSort;		// '0':그룹정렬, '1':전략정렬
			
			if (type == 8) {				// 그룹정렬
				strGroupSort = "0";
			} else if (type == 9) {		// 전략정렬
				request.send.sGroupNM = strGroupNM;
				strGroupSort = "1";
			} else {
				strGroupSort = "";
			}
			
			request.send.UserID = userId;
			request.send.sSortGb = strGroupSort;
			request.send.iCnt = Integer.toString(count);
					
			for (int i = 0; i < count; i++) {
				SortGroupItem item = new SortGroupItem();
				item.DataNM = arrItems[i];
				request.send.itemList.add(item);
			}
			
			try {
				if (userProtocol != null) {
					userProtocol.requestCondData(CondUtil._TAG_ORDER_SAVE, request.getPacketData());
				}
			} catch (Exception e) {
			}
		}
	}
	
	// Builds a group-only save packet with no conditions. deleteGroup uses type 3 ("G"), addGroup
	// 5 and 6 ("N" and "n"), changeGroupName 7 ("F"); any other gives "C". For type 7,
	// "old|SEP|new" puts old in GroupNM and new in ConditionNM; other types put the whole argument
	// in GroupNM.
	public void saveStrategyGroup_TR(int type, String strGroupName) {
		CondRequest condRequest = new CondRequest();
		
		String strJobFlag = "";
		String strConditionNM = "";
		String strGroupNM = "";
		
		if (strGroupName.equals("") == false) {
			strGroupNM = strGroupName;
		}
		
		if (type == 3) {
			strJobFlag = "G";
		} else if (type == 5) {
			strJobFlag = "N";
		} else if (type == 6) {
			strJobFlag = "n";
		} else if (type == 7) {
			strJobFlag = "F";
			
			String[] arrItems = strGroupName.split("\\|SEP\\|");
			if (arrItems.length >= 2) {
				strGroupNM = arrItems[0];
				
				String strConVal = arrItems[1];
				
				strConditionNM = strConVal;
			}
		} else {
			strJobFlag = "C";
		}
		
		condRequest.send.JobFlag = strJobFlag;
		condRequest.send.UserID = userId;
		condRequest.send.InsDate = "";
		condRequest.send.InsTime = "";
		condRequest.send.Seq = "";
		condRequest.send.SysFlag = "U";
		condRequest.send.BlindFlag = "0";
		
		condRequest.send.ConditionNM = strConditionNM;
		condRequest.send.GroupNM = strGroupNM;
		condRequest.send.Version = "3.5";
		condRequest.send.Alert = "";
		condRequest.send.CommonTargetBaseType = "";
		condRequest.send.GroupCount = "1";
		
		int group_count = 0;
		condRequest.send.ConditionCount = Integer.toString(group_count);

		condRequest.send.ResultViewCount = "";
		condRequest.send.LogicExp = "";
		
		condRequest.send.ComplexCount = "0";
		condRequest.send.ComplexResultViewCount = "0";
		condRequest.send.ComplexExp = "";
		
		condRequest.send.BackDate = "";
		condRequest.send.BackTime = "";
		condRequest.send.CondMemo = "";
		
		try {
    		if (userProtocol != null) {
    			userProtocol.requestCondData(CondUtil._TAG_CONDITION_SAVE, condRequest.getPacketData());
    		}
    	} catch (Exception e) {
    	}
	}
	
	// Rebuilds a group map from a list reply. Sysflag "S" replaces the recommendation map,
	// anything else the user map. Items with complexflag "1" are skipped; others are filed under
	// their group, whose name enters the order list when first seen. If the search list is open,
	// its "나의전략" section is rebuilt with one folder per group. An exception stops the work where
	// it failed.
	public void setMyGroupList(byte[] datas) {
		MyGroupListResponse reply = new MyGroupListResponse();
		
		try {
			reply.setPacketData(new PacketBuffer(datas));
			Map<String, Object> dicGroup;
			ArrayList<String> arrGroups;
			
			m_strUserType = reply.recv.sysflag;
			if (m_strUserType.equals("S")) {
				g_recommendStrategyGroupMap = new HashMap<String, Object>();
				g_recommendStrategyGroupOrderList = new ArrayList<String>();
				
				dicGroup = g_recommendStrategyGroupMap;
				arrGroups = g_recommendStrategyGroupOrderList;
			} else {
				userStrategyGroupMap = new HashMap<String, Object>();
				userStrategyGroupOrderList.clear();
				
				dicGroup = userStrategyGroupMap;
				arrGroups = userStrategyGroupOrderList;
			}
			
			ArrayList<StrategyItem> temp;
			
			int nCount = Integer.parseInt(reply.recv.cnt);
			for (int i = 0; i < nCount; i++) {
				String strComplexFlag = reply.recv.itemList.get(i).complexflag;
				if (strComplexFlag.equals("1")) {
					continue;
				}
				
				String strTitle = reply.recv.itemList.get(i).conditionnm;
				String strGroupName = reply.recv.itemList.get(i).groupnm;
				String strDate = reply.recv.itemList.get(i).insdate;
				String strMemo = reply.recv.itemList.get(i).memo;
				String strTime = reply.recv.itemList.get(i).instime;
				String strSeq = reply.recv.itemList.get(i).seq;
				String strBlindFlag = reply.recv.itemList.get(i).blindflag;
				
				if (dicGroup.containsKey(strGroupName)) {
					temp = (ArrayList<StrategyItem>)dicGroup.get(strGroupName);
				} else {
					temp = new ArrayList<StrategyItem>();
					arrGroups.add(strGroupName);
					dicGroup.put(strGroupName, temp);
				}
				
				StrategyItem item = new StrategyItem(strTitle, strGroupName, strDate, strTime, strSeq, strMemo, m_strUserType, strBlindFlag);
				temp.add(item);
			}
			
			if (listPopup != null) {
				for (int i = 0; i < listPopup.sections.size(); i++) {
					CondSection section = listPopup.sections.get(i);
					
					if (section instanceof CondSection) {
						if (section.name.equals("나의전략")) {
							section.items.clear();
							
							for (int j = 0; j < arrGroups.size(); j++) {
								String strKey = arrGroups.get(j);
								ArrayList<StrategyItem> itemList = (ArrayList<StrategyItem>)dicGroup.get(strKey);
								if (itemList.size() == 0) {
									continue;
								}
								
								CondItem dirItem = new CondItem();
								dirItem.title = strKey;
								List<CondItem> listItem = new ArrayList<CondItem>();
								
								for (int k = 0; k < itemList.size(); k++) {
									StrategyItem item = itemList.get(k);
									String strItem = item.strTitle;
									CondItem tmp = new CondItem();
									tmp.title = strItem;
									tmp.strGroupName = strKey;
									tmp.nStrategyType = 0;
									tmp.strategyItem = item;
									
									listItem.add(tmp);
								}
								dirItem.items = listItem;
								
								section.add(dirItem);
							}
							
							// The count is the number of groups, not strategies.
							section.count = "" + dicGroup.size();
						}
					}
				}
				
				listPopup.reload();
				
				if (descriptionPopup != null) {
					descriptionPopup.reloadbottompopup();
				}
			}
			
			if (editPopup != null) {
				editPopup.reloadbottompopup();
			}
		} catch (Exception e) {
		}
	}
	
	// Handles a strategy-list reply. The maps are rebuilt first because changeStrategy and
	// setAllStrategy below read them; then mode state is updated and the raw data is forwarded to
	// each open view.
	public void setMyStrategyList(byte[] datas) { 
		// 그룹 목록 갱신
		setMyGroupList(datas);
		
		// In the easy mode the first reply is only recorded; later ones refresh the combo or ask
		// the host for the easy list, and a recorded deletion is reported once.
		if (condType == EASY_COND) {
			if (firstListLoad == true) {
				firstListLoad = false;	
			} else {
				if (easyComboPopup != null) {
					easyComboPopup.refreshList();
				} else {
					if (deletedStrategyName == null && userProtocol != null)
					{
						Hashtable<String, String> condition = new Hashtable<String, String>();
			    		condition.put("condList", "1");
			    		userProtocol.requestInfo(CondUtil._TAG_CONDITION_EASY_COND_LIST, condition);
					}
				}
				
				if (deletedStrategyName != null && userProtocol != null)
				{
					Hashtable<String, String> condition = new Hashtable<String, String>();
					condition.put("delStrategyName", deletedStrategyName);
					userProtocol.requestInfo(CondUtil._TAG_CONDITION_EASY_COND_LIST, condition);
					
					deletedStrategyName = null;
				}
			}
		} 
		
		// In the data-manager mode the first reply creates the manager if needed and restores the
		// TreeAdapter selection.
		if (condType == DATA_MANAGER_COND && m_condMng == null) {	
			if (firstListLoad == true) {
				m_condMng = new CondSearch();
				m_condMng.setCondTabBarController(this);
				
				if (TreeAdapter.strGroupName != null && TreeAdapter.strStrategyName != null)
				{
					changeStrategy(TreeAdapter.strGroupName, TreeAdapter.strStrategyName);
				}
				
				firstListLoad = false;
			}
		} else if (condType == DATA_MANAGER_COND && m_condMng != null) {
			if (firstListLoad == true) {
				if (TreeAdapter.strGroupName != null && TreeAdapter.strStrategyName != null)
				{
					changeStrategy(TreeAdapter.strGroupName, TreeAdapter.strStrategyName);
				}
				
				firstListLoad = false;
			}
		}
		
		if (strategyLoadView != null) {
			if (m_strUserType.equals("U")) {
				strategyLoadView.setMyStrategyList(datas);
			}
		}
		
		if (editPopup != null) {
			editPopup.setMyStrategyList(datas);
		}
		
		// After a shared strategy is saved, the user map must hold its group; the matching
		// strategy becomes current and a toast shows where it was stored.
		if (m_shareStrategyItem != null) {
			ArrayList<Object> list = (ArrayList<Object>)userStrategyGroupMap.get(m_shareStrategyItem.strGroupName);
			for (int i=0; i < list.size(); i++) {
				StrategyItem item = (StrategyItem) list.get(i);
				if (item.strTitle.equals(m_shareStrategyItem.strTitle)) {
					changeStrategy(item);
					
					Toast.makeText(context, "저장이 완료되었습니다.\n"
							+ "(위치: " + m_shareStrategyItem.strGroupName + "> " + m_shareStrategyItem.strTitle + ") ", Toast.LENGTH_SHORT).show();
					m_shareStrategyItem = null;
					break;
				}
			}
		}
		
		// With no stored selection in the data-manager mode, the host is told to show all
		// strategies.
		if (condType == DATA_MANAGER_COND && TreeAdapter.strGroupName == null && TreeAdapter.strStrategyName == null) {
			setAllStrategy();
		}
		
		// 전략리스트 팝업
		if (strategyListviewPopupController != null) {
			strategyListviewPopupController.setMyStrategyList(datas);
		}
		
		// 공유전략 팝업
		if (sharedPopup != null) {
			sharedPopup.setMyStrategyList(datas);
		}
		
		// 간편 전략저장 팝업
		if (easySavePopup != null) {
			easySavePopup.setMyStrategyList();
		}
	}
	
	public void resultCheckUserId(byte[] datas) {
		if (sharedPopup != null) {
			sharedPopup.resultCheckUserId(datas);
		}
	}
	
	public void resultAddId(byte[] datas) {
		if (sharedPopup != null) {
			sharedPopup.resultAddId(datas);
		}
	} 
	
	// A result of "1" reloads the user's list; a reply that cannot be parsed is ignored.
	public void resultMoveStrategy(byte[] bytes) {
		CondRequest reply = new CondRequest();
		
		try {
			reply.setPacketData(new PacketBuffer(bytes));
			
			String Result = reply.recv.Result;
			if (Result.equals("1") == true) {
				requestMyStrategyList(0);
			}
		} catch (Exception e) {
		}
	}
    
    // Handles a save reply. While a multi-group delete is pending, each reply only counts down,
    // and the reply that reaches 0 is checked for success. Example: after deleting two groups, the
    // first reply moves 2 to 1 and the second 1 to 0 and, if its result is "1", notifies the open
    // views and reloads the list. With nothing pending, a failure code first goes to the load
    // view's edit check.
    public void resultSaveStrategy(byte[] bytes) {
    	if (pendingSaveCount > 0) {
    		pendingSaveCount--;
    	} else {
	    	CondRequest reply = new CondRequest();
	    	
	    	try {
	    		reply.setPacketData(new PacketBuffer(bytes));
	    		
	    		String Result = reply.recv.Result;
	    		if (Result.equals("1") == false) {
	    			if (strategyLoadView != null) {
	    				if (strategyLoadView.checkEditMode(Result)) {
	    					requestMyStrategyList(0);
	    				}
	    			}
	    		}
	    	} catch (Exception e) {
	    	}
    	}
    
    	if (pendingSaveCount == 0) {	
    		CondRequest reply = new CondRequest();
    	
    		try {
    			reply.setPacketData(new PacketBuffer(bytes));
    		
    			String Result = reply.recv.Result;
    			if (Result.equals("1") == true) {
    				if (strategyLoadView != null) {
    					strategyLoadView.checkResultToast(reply.recv.Result);
    				}
    				
    				if (editPopup != null) {
    					editPopup.resultAddNewGroup(true);
    				}
    				// the strategy on the compound view is the one stored now: closing it no longer asks to discard
    				if (condListView != null) {
    					condListView.modified = false;
    				}
    			
    				if (sharedPopup != null) {
    					sharedPopup.resultAddNewGroup(true);
    				}
    			
    				requestMyStrategyList(0);
    			}
    		} catch (Exception e) {
    		}
   		}
    	
    	editDirty = false;
    }
    
    public void resultSaveSharedStrategy(byte[] bytes) {
    	if (sharedPopup != null) {
    		sharedPopup.resultSaveSharedStrategy(bytes);
    	}
    }
    
    // Set by deleteGroup before its replies arrive.
    public void setDeleteStrategyCount(int nCount) {
    	pendingSaveCount = nCount;
    }

	// Opens the shared popup; "openshared" also switches it to its shared tab.
	public void openGroupView(String strTitle) {
		saveMode = false;
		nSelectedMenu = MENU_STRATEGY_SHARED;
		showSharedPopup();
		
		 if (strTitle.equals("openshared")) {
			 sharedPopup.changeSharedTab();
		 }
	}
    
	// 공유 팝업을 연다.
	public void openSharedView(StrategyItem item) {
		// Set by hand because showSharedPopup pushes nSelectedMenu onto the stack.
		nSelectedMenu = MENU_STRATEGY_SHARED;
		saveMode = false;
		showSharedPopup();
	}
    
    // The data-manager and easy modes reload the user list; the data-manager mode also stores
    // "group|SEP|name" in TreeAdapter for the first reply to restore. Other modes need seven
    // "|SEP|" fields (group, title, user flag, date, time, seq, memo) and load that strategy in
    // edit mode.
    public void loadStrategy(String strData) {
    	 if (condType == DATA_MANAGER_COND) {
    		 requestMyStrategyList(0);
    		 
    		 String[] arrItems = strData.split("\\|SEP\\|");
    		 
    		 if (arrItems.length >= 2) {
    			 TreeAdapter.strGroupName = String.format("%s", arrItems[0]);
    			 TreeAdapter.strStrategyName = String.format("%s", arrItems[1]);
    		 }
		} else if (condType == EASY_COND) {
			requestMyStrategyList(0);
		} else {
			String[] arrItems = strData.split("\\|SEP\\|");
			
			if (arrItems.length >= 7) {
				StrategyItem strategyItem = new StrategyItem(arrItems[1], arrItems[0], arrItems[3], arrItems[4], arrItems[5], arrItems[6], arrItems[2], "");
				loadStrategy_TR(strategyItem, true);
			}
		}
     }
    
    // In edit mode the host is first asked for tab 1; the request then names the strategy by user,
    // group, title, date, time, seq and flag, with media "M".
    public void loadStrategy_TR(final StrategyItem strategyItem, boolean bStrategyEditMode) {
    	if (bStrategyEditMode) {
    		requestChangeTab(1);
    	}
    	
    	if (condListView != null) {
    		condListView.m_bStrategyEditMode = bStrategyEditMode;
    	}
    	
    	LoadStrategyRequest request = new LoadStrategyRequest();
    	
    	String mediagb = "M";
    	
    	request.send.sMediagb = mediagb;
    	
    	request.send.UserID = userId;
    	request.send.GroupNM = strategyItem.strGroupName;
    	request.send.CondNM = strategyItem.strTitle;
    	request.send.Date = strategyItem.strDate;
    	request.send.Time = strategyItem.strTime;
    	request.send.Seq = strategyItem.strSeq;
    	request.send.SysFlag = strategyItem.strUserFlag;
    	
    	try {
    		if (userProtocol != null) {
    			userProtocol.requestCondData(CondUtil._TAG_CONDITION_LOAD, request.getPacketData());
    		}
    	} catch (Exception e) {
    	}
    }
    
    // Hides the badge for null, empty or "0".
    public void setCompoundTabBadgeText(String strValue)
    {
    	if ((strValue != null) && (strValue.isEmpty() == false) && (strValue.equals("0") == false)) {
    		compoundBadge.setVisibility(View.VISIBLE);
    		compoundBadge.setText(strValue);
    	}
    	else {
    		compoundBadge.setVisibility(View.GONE);
    	}
    }
    
    // "a;b" passes a and b to the compound view; fewer parts are ignored.
    public void setCondcompoundJongCntRate(String strValue)
    {
		if (strValue != null) {
			String[] arrItems = strValue.split(";");
			if (arrItems.length > 1) {
				if (condListView != null) {
					condListView.setCondcompoundJongCntRate(arrItems[0], arrItems[1]);
				}
			}
        }
    }
    
    // 전략리스트 팝업 열기
    public void openStrategyList() {
    	// Pushes the current menu id, whereas the overload below pushes nMenu.
    	menuStack.add(nSelectedMenu);
		strategyListviewPopupController = new StrategyListView(context, getPopupContentView());
		strategyListviewPopupController.setCondTabBarController(this);
		
		showPopup(strategyListviewPopupController);
    }
    
    // The easy mode shows the combo instead; otherwise only MENU_STRATEGY_LIST opens the list at
    // x, y.
    public void openStrategyList(int nMenu, int x, int y) {
    	if (condType == EASY_COND) {
    		openEasyCombo(x, y);
    	} else {
	    	if (nMenu == MENU_STRATEGY_LIST) {
	    		menuStack.add(nMenu);
				strategyListviewPopupController = new StrategyListView(context, getPopupContentView());
				strategyListviewPopupController.setCondTabBarController(this);
				
				showPopup(strategyListviewPopupController);
				
				strategyListviewPopupController.setPosition(x, y);
	    	}
    	}
    }
    
    // Sends the exclusion request that setExclusion could not send before the master data existed.
    public void parseMstCode(byte[] bytes) {
    	CondUtil.parseMstCode(bytes);
    	sendExclusionRequest();
    }
	
	// Only "0" turns exclusion off.
	public void setUseExclusion(String strValue) {
		if (strValue.equals("0")) {
			bUseExclusion = false;
		} else {
			bUseExclusion = true;
		}
	}

	// Creates the compound view through the search tab when missing, hands it the similar
	// conditions, sends the returned explanation to the host and detaches the view again.
	public void setSimilarCond(ArrayList<Map<Object, Object>> arrCond) {
		CondUtil.setCondTabBarController(this);
		
		if (condListView == null) {
			setSelectedTab("조건검색");
		}
		
		String strExplain = condListView.setSimilarCond(arrCond);
		
    	if (userProtocol != null) {
    		Hashtable<String, String> data = new Hashtable<String, String>();
        	data.put("explain", "" + strExplain);
        	
    		userProtocol.requestInfo(CondUtil._TAG_CONDITION_SEND_EXPLAIN, data);
    	}
		
		if (CondUtil.apiView != null) {
			CondUtil.apiView.removeView(condListView.layout);	
    	}
	}
	
	public void setPreveSearchData(String strExplain, String strCategory) {
		if (condListView != null) {
			condListView.setPreveSearchData(strExplain, strCategory);
		}
	}

	public void setMasterData(Hashtable<String, ArrayList<String>> data) {
		g_dicComboData = data;
	}
	
	// "setRankingCond" stores codes for applyRankingCond; "setStrategyGroup" switches to a user
	// group, which acts only while tab 1 is showing.
	public void setMethod(String strMethodName, String strParam1) {
		if (strMethodName.equals("setRankingCond")) {
			g_strRankingCond = strParam1;			// ;로 연결되어 인기조건 항목이 들어온다.
		} else if (strMethodName.equals("setStrategyGroup")) {
			changeStrategyGroup(strParam1, true);
		}
	}
}
