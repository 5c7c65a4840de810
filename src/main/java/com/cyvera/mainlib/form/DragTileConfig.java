/*
 * Shows a grid of tiles described by the open-link text and lets the user either pick one or, in
 * edit mode, reorder them by dragging, then reports the result to the parent form. onInitialUpdate
 * parses the text, builds the items with createListData and the RecyclerView with
 * createRecyclerList, then sizes the container and adds the list to the layout. resetLayout
 * repeats that sizing through recalcTileLayout. Drag mode is a shared flag switched by
 * setDragEnable, which attaches or detaches the ItemTouchHelper and swaps the buttons and title. A
 * tap outside drag mode returns SELECT_EVENT and closes the form; saving returns CHANGE_EVENT with
 * the current order.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlContainer;
import com.cyvera.corelib.control.CtlImage;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.control.recyclerlist.OnStartDragListener;
import com.cyvera.corelib.control.recyclerlist.RecyclerItemData;
import com.cyvera.corelib.control.recyclerlist.RecyclerListAdapter;
import com.cyvera.corelib.control.recyclerlist.SimpleItemTouchHelperCallback;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 타일 설정 폼
 *
 */
public class DragTileConfig extends FormManager implements OnStartDragListener {
	/**
	 * Separates the fields inside one line, both in the open data and in the CHANGE_EVENT payload;
	 * split treats it as a regex, and a backtick has no special meaning there.
	 */
	private static final String DIV_SYMBOL = "`";
	/**
	 * Joins the item lines of the CHANGE_EVENT payload, the same break that onInitialUpdate splits
	 * the open data on.
	 */
	private static final String LINE_SYMBOL = "\r\n";

	/**
	 * Event keys for sendReturnToParent: SELECT carries a tapped tile, CHANGE carries the saved
	 * order.
	 */
	private static final String RETURN_SELECT_EVENT = "SELECT_EVENT";
	private static final String RETURN_CHANGE_EVENT = "CHANGE_EVENT";

	private FormManager formmgr;
	private CtlContainer _container;
	private CtlLabel _title;
	private CtlImage _image;
	private CtlButton _btnChange;
	private CtlButton _btnSaveOff;
	private CtlButton _btnSaveOn;
	/**
	 * Read from the second field of the second open-data line; only the value 2 shows the change
	 * button and allows long-press dragging.
	 */
	private int _configType;	// 1: 열람, 2: 편집

	private RecyclerListAdapter mAdapter;
	private ArrayList<RecyclerItemData> mListItems;

	private Activity mActivity;
	/**
	 * While true, taps do not select and close the form, and onStartDrag may begin a drag.
	 */
	private boolean mDragMode = false;
	/**
	 * Created in createRecyclerList; setDragEnable attaches it to the list only while drag mode is
	 * on, so no drag gestures are caught otherwise.
	 */
	private ItemTouchHelper mItemTouchHelper;

	private RecyclerView mTileListView;

	// 화면 타이틀
	private String _titleText;

	public DragTileConfig(Activity activity, FormManager parent, TBXML xml) {
		super(activity, parent, xml);
		mActivity = activity;
	}

	/**
	 * Posts the scroll so it runs after the list's pending layout; the checks inside are repeated
	 * at run time because the list or its manager may have changed by then. Offset 0 puts the item
	 * at the top edge.
	 */
	private void moveToScrollPosition(final int nPosition) {
		if (mTileListView != null) {
			mTileListView.post(new Runnable() {
				@Override
				public void run() {
					if(mTileListView == null)
						return;

					if (mTileListView.getLayoutManager() == null) {
						return;
					}

					if (mTileListView.getLayoutManager() instanceof GridLayoutManager == false) {
						return;
					}

					((GridLayoutManager) mTileListView.getLayoutManager()).scrollToPositionWithOffset(nPosition, 0);
				}
			});
		}
	}

	/**
	 * 타일 순서 변경 저장
	 */
	private void saveTileOrder() {

		// Builds one key`val line per item in the adapter's current order. For example, items
		// (A,1) and (B,2) give A`1, a line break, then B`2. The separator is added before every
		// item but the first, so nothing trails.
		StringBuffer buffer = new StringBuffer();
		List<RecyclerItemData> items = mAdapter.getData();

		for (RecyclerItemData item : items) {
			if (buffer.length() != 0){
				buffer.append(LINE_SYMBOL);
			}

			buffer.append(String.format("%s%s%s", item.key, DIV_SYMBOL, item.val));
		}

		// 변경된 상태를 부모폼으로 전달한다.
		sendReturnToParent(RETURN_CHANGE_EVENT, buffer.toString());
	}

	/**
	 * 전달받은 오픈파라메터로 리스트 항목 데이터 생성
	 * @param arrDatas
	 */
	public void createListData(String[] arrDatas) {
		ArrayList<RecyclerItemData> listItems = new ArrayList<RecyclerItemData>();

		for (int i = 2; i < arrDatas.length; i++) {
			String[] arrItemData = arrDatas[i].split(DIV_SYMBOL);

			RecyclerItemData item = new RecyclerItemData();
			item.key = arrItemData[0];
			item.val = arrItemData[1];
			item.index = i - 2;

			listItems.add(item);
		}

		// The field is assigned only after every line has parsed; onInitialUpdate then hands it to
		// the adapter.
		mListItems = listItems;
	}

	/**
	 *
	 * @param numColums - 표출 컬럼갯수
	 */
	public void createRecyclerList(int numColums) {
		// The adapter reports taps, long presses, moves and drag starts back to this form through
		// OnStartDragListener.
		mAdapter = new RecyclerListAdapter(mActivity, this);

		RecyclerView listview = new RecyclerView(mActivity);
		listview.setHasFixedSize(true);
		listview.setAdapter(mAdapter);
		listview.setLayoutManager(new GridLayoutManager(getActivity(), numColums));

		SimpleItemTouchHelperCallback uimpl = new SimpleItemTouchHelperCallback(mAdapter);
		mItemTouchHelper = new ItemTouchHelper(uimpl);
		// Starts detached; setDragEnable attaches the helper to the list when drag mode begins.
		mItemTouchHelper.attachToRecyclerView(null);

		mTileListView = listview;
	}

	@Override
	public void destroy() {
		super.destroy();
		Log.d("여기", "destroy");
	}

	@Override
	public void fireEvent(String control, String sender, String event, String param1) {
		super.fireEvent(control, sender, event, param1);

		try {
			CoreUtils.getScriptParamList(param1);

			// BtnChange enters drag mode, BtnSaveOn stores the new order and leaves drag mode, and
			// BtnSaveOff leaves drag mode without storing.
			if (control.equalsIgnoreCase("C0_BtnChange") && sender.equals("OnClick")) {
				setDragEnable(true);
			} else if (control.equalsIgnoreCase("C0_BtnSaveOn") && sender.equals("OnClick")) {
				saveTileOrder();
				setDragEnable(false);
			} else if (control.equalsIgnoreCase("C0_BtnSaveOff") && sender.equals("OnClick")) {
				setDragEnable(false);
			}
		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage());
		}
	}

	/**
	 * Returns 0 when the list or its grid manager is missing. Otherwise it returns
	 * findFirstVisibleItemPosition, which is RecyclerView.NO_POSITION (-1) when nothing is laid
	 * out.
	 */
	public int getFirstVisiblePosition() {
		if (mTileListView != null) {
			if (mTileListView.getLayoutManager() != null) {
				if (mTileListView.getLayoutManager() instanceof GridLayoutManager) {
					return ((GridLayoutManager) mTileListView.getLayoutManager()).findFirstVisibleItemPosition();
				}
			}
		}
		return 0;
	}

	@Override
	public void onClicked(RecyclerView.ViewHolder viewHolder) {
		// Taps during reordering are ignored, so moving a tile does not also select it and close
		// the form.
		if (mDragMode == false) {
			RecyclerListAdapter.ItemViewHolder holder = (RecyclerListAdapter.ItemViewHolder) viewHolder;
			// Payload is index^key^val, for example 0^A^1, where index is the value createListData
			// assigned from the open-data order.
			sendReturnToParent(RETURN_SELECT_EVENT, String.format(
					"%d^%s^%s", holder.mItemData.index, holder.mItemData.key, holder.mItemData.val));

			closeForm();
		}
	}

	@Override
	public void onCreateControl() {
		super.onCreateControl();

		_container = (CtlContainer)getControlObject("C0");
		_title = (CtlLabel)getControlObject("C0.LblTitle");
		_image = (CtlImage)getControlObject("C0.Image0");
		_btnChange = (CtlButton)getControlObject("C0.BtnChange");
		_btnSaveOff = (CtlButton)getControlObject("C0.BtnSaveOff");
		_btnSaveOn = (CtlButton)getControlObject("C0.BtnSaveOn");
	}

	@Override
	public void onInitialUpdate() {
		// Open Param 정보 형식:컬럼갯수`화면타이틀\r\n리스트컨트롤top좌표`속성타입[`최근타일키값]\r\n키값`밸류값...
		String[] arrInfo = getOpenLinkData().split("\r\n");

		// 첫번째 라인(컬럼수, 화면타이틀)
		String[] arrInfoLine1 = arrInfo[0].split(DIV_SYMBOL);

		_titleText = arrInfoLine1[1];
		_title.setCaption(arrInfoLine1[1]);

		// 항목 리스트 생성
		createListData(arrInfo);
		// Column count must be a number above zero: Integer.valueOf throws on text, and the row
		// division below throws on 0.
		int numColums = Integer.valueOf(arrInfoLine1[0]);
		createRecyclerList(numColums);
		mAdapter.setData(mListItems);


		// 두번째 라인(위치정보, 속성타입, 최근타일 키값)
		String[] arrInfoLine2 = arrInfo[1].split(DIV_SYMBOL);

		// 타일 속성설정에 따라 편집버튼 표출여부 결정 (1:열람, 2:편집)
		_configType = Integer.valueOf(arrInfoLine2[1]);
		if (_configType == 2) {
			_btnChange.setVisible("1");
		}

		// 최근 타일 정보가 있을 경우 해당 타일 항목 Focus 처리
		if (arrInfoLine2.length >= 3) {
			// An optional third field gives the most recent tile's key for the adapter to mark.
			mAdapter.setSelectedId(arrInfoLine2[2]);
		}


		// 컨테이너 top 좌표 설정
		int topPos = (int)CoreUtils.calcUnResizeV(Integer.parseInt(arrInfoLine2[0]));
		_container.setTopPos(String.valueOf(topPos));


		// 타일 컨트롤 정보 설정(위치정보, 리스트 좌측여백)
		int leftPos = 8;
		int topSpaceHeight = 15;		// 타일 리스트 top 여백
		int bottomSpaceHeight = 15;	// 타일 리스트 하단 여백
		int itemHeight = 76;		// 타일 항목 높이

		// The list's top sits below the image plus a 15-unit margin, in form units. For example,
		// image top 40 and height 60 give 115.
		int tileTopPos = Integer.valueOf(_image.getTopPos()) + Integer.valueOf(_image.getHeightVal()) + topSpaceHeight;
		// tileLeftPos holds the container top plus tileTopPos and is used below as the list's top
		// margin.
		int tileLeftPos = Integer.valueOf(_container.getTopPos()) + tileTopPos;
		// Leaves an 8-unit gap on each side; a container width of 400 gives 384.
		int tileWidth = Integer.valueOf(_container.getWidthVal()) - (leftPos + leftPos);

		// 타일 리스트 높이 계산(타일 row 갯수 기준, 넘어가는 영역은 scroll 처리)
		int maxRows = 8;
		// Ceiling division: 10 items in 4 columns is 2 remainder 2, so 3 rows.
		int numRows = mListItems.size() / numColums;
		if ((mListItems.size() % numColums) > 0) {
			numRows++;
		}

		// Up to 8 rows, all rows fit (3 rows give 228). From 9 rows on, the height is fixed at 570
		// and the list scrolls.
		int tileHeight = (numRows > maxRows) ? 570 : numRows*itemHeight;

		// 타일 컨테이너 height 재정의
		_container.setHeightVal(String.valueOf(tileTopPos + tileHeight + bottomSpaceHeight));


		// Form units are scaled to pixels by calcHResize and calcVResize. The left margin is the
		// container's left edge plus 8.
		FixedLayout.FixedLayoutParams flp = new FixedLayout.FixedLayoutParams(CoreUtils.calcHResize(tileWidth), CoreUtils.calcVResize(tileHeight));
		flp.setMargins(CoreUtils.calcHResize(Integer.valueOf(_container.getLeftPos()) + leftPos), CoreUtils.calcVResize(tileLeftPos), 0, 0);
		getLayout().addView(mTileListView, flp);
	}

	@Override
	public void onLongStartDrag(RecyclerView.ViewHolder viewHolder) {

		// Turns drag mode on before startDrag so the helper is already attached to the list when
		// the drag begins.
		if (_configType == 2) {
			if (mDragMode == false) {
				setDragEnable(true);
				mTileListView.requestDisallowInterceptTouchEvent(false);
				mItemTouchHelper.startDrag(viewHolder);
			}
		}
	}

	@Override
	public void onMoved(RecyclerItemData item) {
		// After a move, the save button replaces the button that leaves drag mode without saving.
		_btnSaveOn.setVisible("1");
		_btnSaveOff.setVisible("0");
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// Drag-handle starts are honoured only in drag mode.
		if (mDragMode == true){
			mItemTouchHelper.startDrag(viewHolder);
		}
	}

	/**
	 * Repeats the sizing math of onInitialUpdate for the existing list and returns early when open
	 * data, the first line or any control is missing.
	 */
	public void recalcTileLayout() {
		try {
			String strLinkData = getOpenLinkData();

			if (TextUtils.isEmpty(strLinkData)) {
				return;
			}

			String[] arrInfo = strLinkData.split("\r\n");

			if (arrInfo == null || arrInfo.length <= 0) {
				return;
			}

			// 첫번째 라인(컬럼수, 화면타이틀)
			String[] arrInfoLine1 = arrInfo[0].split(DIV_SYMBOL);

			if (arrInfoLine1 == null || arrInfoLine1.length <= 0) {
				return;
			}

			// 컨트롤 null
			if (_image == null || _container == null
					|| mTileListView == null || mListItems == null) {
				return;
			}

			// 타일 컨트롤 정보 설정(위치정보, 리스트 좌측여백)
			int leftPos = 8;
			int topSpaceHeight = 15;		// 타일 리스트 top 여백
			int bottomSpaceHeight = 15;	// 타일 리스트 하단 여백
			int itemHeight = 76;		// 타일 항목 높이

			int tileTopPos = Integer.valueOf(_image.getTopPos()) + Integer.valueOf(_image.getHeightVal()) + topSpaceHeight;
			int tileLeftPos = Integer.valueOf(_container.getTopPos()) + tileTopPos;
			int tileWidth = Integer.valueOf(_container.getWidthVal()) - (leftPos + leftPos);

			// 타일 리스트 높이 계산(타일 row 갯수 기준, 넘어가는 영역은 scroll 처리)
			int numColums = 0;
			if (arrInfoLine1 != null && arrInfoLine1.length >= 1) {
				numColums = Integer.valueOf(arrInfoLine1[0]);
			}

			int maxRows = 8;
			int numRows = mListItems.size() / numColums;
			if ((mListItems.size() % numColums) > 0) {
				numRows++;
			}

			int tileHeight = (numRows > maxRows) ? 570 : numRows * itemHeight;

			// 타일 컨테이너 height 재정의
			_container.setHeightVal(String.valueOf(tileTopPos + tileHeight + bottomSpaceHeight));

			ViewGroup.MarginLayoutParams flp = null;
			if(mTileListView.getLayoutParams() == null) {
				flp = new ViewGroup.MarginLayoutParams(CoreUtils.calcHResize(tileWidth), CoreUtils.calcVResize(tileHeight));
			}else {
				// Existing params are updated in place rather than replaced.
				flp = (ViewGroup.MarginLayoutParams)mTileListView.getLayoutParams();

				flp.width = (CoreUtils.calcHResize(tileWidth));
				flp.height = (CoreUtils.calcVResize(tileHeight));
			}

			flp.setMargins(CoreUtils.calcHResize(Integer.valueOf(_container.getLeftPos()) + leftPos), CoreUtils.calcVResize(tileLeftPos), 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A separate try, so the list is refreshed and scrolled even if the sizing step threw.
		try {
			// Reads the first visible position before the adapter is set again, so the scroll spot
			// can be restored afterwards.
			int nTopPos = this.getFirstVisiblePosition();
			if (mTileListView != null) {
				// Dropping the laid-out children and setting the same adapter again rebinds every
				// tile.
				mTileListView.removeAllViewsInLayout();
				mTileListView.setAdapter(mAdapter);
			}

			moveToScrollPosition(nTopPos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resetLayout() {
		super.resetLayout();

		// The parent form resets its layout first, then the tiles are resized on top of it.
		recalcTileLayout();
	}

	public void setDragEnable(boolean enabled){
		mDragMode = enabled;
		mItemTouchHelper.attachToRecyclerView(enabled ? mTileListView : null);
		mAdapter.setDragEnable(enabled);
		// A full refresh so every tile redraws for the new mode.
		mAdapter.notifyDataSetChanged();

		if(enabled) {
			_btnChange.setVisible("0");
			_btnSaveOn.setVisible("0");
			_btnSaveOff.setVisible("1");
			_title.setCaption("메뉴를 끌어 순서를 변경하세요");
		}else {
			_btnChange.setVisible("1");
			_btnSaveOn.setVisible("0");
			_btnSaveOff.setVisible("0");
			_title.setCaption(_titleText);
		}
	}

	@Override
	public void onTriggerEvent(String event, String param) {
	}
}
