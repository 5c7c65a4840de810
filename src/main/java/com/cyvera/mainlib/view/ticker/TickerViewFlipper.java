/*
 * Holds one child view per configured ticker item, passes each child the transaction and real-time
 * network data it accepts, and cycles through the children with ViewFlipper animations.
 * applyConfig builds the children and sends their transaction requests with this flipper as the
 * data link. When transaction data arrives, onTranData hands it to every child and subscribes the
 * real-time feeds of the children that took it. Real-time packets go to every child, except news
 * packets, which first append a single "nw_nws" view at the end. releaseConfig unsubscribes and
 * clears the children, and releaseViewFlipper drops pending transaction requests and removes the
 * views.
 */
package com.cyvera.mainlib.view.ticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.mainlib.AnimRes;
import com.cyvera.mainlib.view.MainView;

import app.control.DataReceiveListener;
import app.control.MessageListener;
import app.request.KeyListRequest;
import app.request.MessageData;
import app.request.RealDataRequest;
import app.request.RequestTranData;
import app.request.TrRequest;
import app.codec.bytes.ByteConverter;

import java.util.HashSet;
import java.util.Vector;

/** 종목별 상태창을 모아두고, 
 * 각종 네트워크 데이터를 매핑하여,
 * 해당정보에 맞는 상태창에 연결한다.
 * ViewFlipper를 통해 보여준다.
 * */
public class TickerViewFlipper extends ViewFlipper 
								implements MessageListener,DataReceiveListener,View.OnClickListener{
	
	/**
	 * Set by applyConfig and cleared by releaseConfig. While it is null, news packets are dropped
	 * and refreshConfig returns false.
	 */
	private TickerConfig config = null;
	
	/**
	 * True once the "nw_nws" view has been appended, so later news packets reuse that view. It is
	 * reset when all views are removed and when removeViewsExcept drops that view.
	 */
	private boolean hasNewsView = false;
	
	/**
	 * Wraps one TickerItem. Each data call does nothing while the item is null, and the view
	 * repaints only when its item reports that the data was applied.
	 */
	class TickerItemView extends View{
		
		public TickerItem m_infoData	= null;
		public RectF 	m_rectItem	= new RectF(0, 0, 0, 0);
		public Rect		m_rectDirty = new Rect( 0, 0, 0, 0 );
		
		public TickerItemView(Context context) {
			super(context);
		}

		public void clearData() {
			if( m_infoData != null ) {
				m_infoData.clearData();
				m_infoData = null;
			}
		}
		
		public void getRealReqInfo( Vector<KeyListRequest> i_results ) {
			if(m_infoData==null) return;
			m_infoData.getRealRequest(i_results);
		}
		
		public void getTranReqInfo( Vector<TrRequest> i_results ) {
			if(m_infoData==null) return;
			m_infoData.getTranRequest(i_results);
		}
		
		public void initData(String i_strItemId) {
			// An unknown item type and a failed factory call both leave m_infoData null.
			if(TickerConfig2.getTickerItemType(i_strItemId)==TickerConfig2.TICKER_ITEMTYPE_NONE) return;
			m_infoData = TickerItem.newInstance(i_strItemId);
			if( m_infoData==null )return;
			m_infoData.initDraw(getContext());
		}
		
		@Override
		protected void onDraw( Canvas i_canvas ) {
			super.onDraw(i_canvas);
			
			if(m_infoData != null) {
				m_rectItem.set(0, 0, getWidth(), getHeight());
				// Clipping keeps the item's drawing inside this view's bounds.
				i_canvas.clipRect(m_rectItem);
				m_infoData.drawItem(i_canvas, m_rectItem);
			}
		}
		
		public void procClickLink(){
			if(m_infoData==null) return;
			m_infoData.procClickLink();
		}
		
		public void setRealDataInfo( String i_strBcCode, byte[] i_strRecv, int i_nDataSize ) {
			if( m_infoData == null )return;
			boolean result = m_infoData.setRealData(i_strBcCode, i_strRecv, i_nDataSize);
			if( result ) {
				refreshDrawableState();
				m_rectDirty.set(0, 0, getWidth(), getHeight());
				invalidate(m_rectDirty);
			}
		}
		
		public boolean setTranDataInfo( String i_strTrCode, String i_strBlock, byte[] i_strRecv, int i_nDataSize ) {
			if( m_infoData == null )return false;
			boolean result = m_infoData.setTranData(i_strTrCode, i_strBlock, i_strRecv, i_nDataSize);
			if( result ) {
				refreshDrawableState();
				m_rectDirty.set(0, 0, getWidth(), getHeight());
				invalidate(m_rectDirty);
			}
			return result;
		}

		public void initData() {
			if( m_infoData != null ) {
				m_infoData.initData();
			}
		}
	}
	
	public TickerViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("티커", "플리퍼 생성됨");
	}

	public void initViewFlipper() {
		setInAnimation(getContext(), AnimRes.anim_ticker_in);
		setOutAnimation(getContext(), AnimRes.anim_ticker_out);
		
		setAnimateFirstView(true);
	}
	
	public TickerItemView makeView(String itemId) {
		TickerItemView info = new TickerItemView(getContext());
		info.initData(itemId);
		return info;
	}
	
	private void onRealData(String i_strBcCode, byte[] i_strRecv, int i_nDataSize ) {

		// Three fields read from the packet select the news configuration. A packet with no
		// matching configuration is dropped.
		if(i_strBcCode.equals("n9")) {
			if( config == null ) {
				return;
			}
			
			TickerConfig2.NewsConfig newsConfig = TickerConfig2.getTickerNewsConfig(
					ByteConverter.toString(i_strRecv, 0, 1), 
					ByteConverter.toString(i_strRecv, 1, 3), 
					ByteConverter.toString(i_strRecv, 4, 4));
			if( newsConfig == null ) {
				return;
			}
			// 속보 첨부 파일이 있어야 떠야 하는 로직
			String attachedFileFlag = ByteConverter.toString(i_strRecv, 33, 6);
			// The attachment flag is added to the news list even when this news source is hidden
			// below. Sources with id "gongsi" go to list 1 and all others to list 0.
			if(!attachedFileFlag.equals("000000")){
				
				if(newsConfig.m_strNewsId.equals("gongsi")){
					MainView.getInstance().addNewsListData(1, attachedFileFlag);
				}else{
					MainView.getInstance().addNewsListData(0, attachedFileFlag);
				}
			}
			
			// 해당 속보 안보이는 설정일 경우 안나타내겠다.
			if(!config.checkNewsVisible(newsConfig.m_strNewsId)){
				return;
			}
			
			// 이미 있으면 뷰를 추가 안해도 될 거 같아요
			if(!hasNewsView){
				TickerItemView info = makeView("nw_nws");
				info.setVisibility(View.INVISIBLE);
				info.setOnClickListener(this);
				
				addView(info);
				hasNewsView = true;
			}
			
			// Takes the last child as the news view, since the block above appends it at the end.
			TickerItemView currentView = (TickerItemView)getChildAt(getChildCount()-1);
			if(currentView!=null){
				currentView.setRealDataInfo(i_strBcCode, i_strRecv, i_nDataSize);
			}
		} else {
			// 모든 종목뷰에 실시간 데이터를 전달한다.
			for( int i=0; i<getChildCount(); i++ ) {
				View item = getChildAt(i);
				if( item instanceof TickerItemView ) {
					((TickerItemView)item).setRealDataInfo(i_strBcCode, i_strRecv, i_nDataSize );
				}
			}
		}

		// Flipping starts only once there are at least two children.
		if( isFlipping() == false &&
			getChildCount() > 1 		) {
			startFlipping();
		}
	}
	
	private void onTranData( String i_strTrCode, String i_strBlock, byte[] i_strRecv, int i_nDataSize ) {
		// 트랜 데이터가 반영된 종목의 실시간 요청 정보를 모은다.
		
		Vector<KeyListRequest> realReq = new Vector<KeyListRequest>();
		// Only children whose item accepted the data add real-time requests, so a feed is
		// subscribed only after that item received its transaction data.
		for(int i=0;i<getChildCount();i++){
			View child = getChildAt(i);
			if(child instanceof TickerItemView){
				boolean result = ((TickerItemView)child).setTranDataInfo(i_strTrCode, i_strBlock, i_strRecv, i_nDataSize );
				if( result ) {
					((TickerItemView)child).getRealReqInfo(realReq);
				}
			}
		}

		if( isFlipping() == false &&
			getChildCount() > 1 		) {
			startFlipping();
		}
		/**실시간 요청을 해주어야 한다.*/
		for(int i=0;i<realReq.size();i++){
			KeyListRequest rq = realReq.get(i);
			rq.setRealDataLink(this);
			NetSession.requestReal(rq);
		}
		realReq.clear();
		
	}
	
	/**
	 * Builds the request from the "nw_nws" item config and uses the same request to either
	 * subscribe or release. Nothing happens if that config is missing.
	 */
	private void setNewsReal(boolean enable){
		
		TickerConfig2.TickerItemConfig i_info =  TickerConfig2.getTickerDataConfig("nw_nws");
		
		if( i_info == null ) return;

		KeyListRequest request = new KeyListRequest();
		request.setBcCode(i_info.m_strBcCode);
		request.setKeyLength(i_info.m_nBcKeyLength);
		request.setKeyData(i_info.m_strItemCode, false);
		request.setLastDataRequired(true);
		request.setRealDataLink( this );
		if(enable){
			NetSession.requestReal(request);
		}else{
			NetSession.releaseReal(request);
		}
		
		
	}
	
	/**
	 * Rebuilds every child from scratch in the order of TickerConfig2's global list, keeping only
	 * the ids in the given config. New views start invisible and are shown by the flipper. The
	 * method always returns true.
	 */
	public boolean applyConfig(TickerConfig config) {
		
		removeAllViews();
		hasNewsView = false;
		/** 설정을 보관한다. */
		this.config = config;
		Vector<TrRequest> reqInfos = new Vector<TrRequest>();
		for( int i=0; i<TickerConfig2.m_arrayTickerDataConfig.size(); i++ ) {
			TickerConfig2.TickerItemConfig config2 = TickerConfig2.m_arrayTickerDataConfig.get(i);
			String itemId = config2.m_strItemId;
			if( config.m_setTickerItem.contains(itemId) ) {

				TickerItemView info = makeView(itemId);
				info.setOnClickListener(this);
				info.getTranReqInfo( reqInfos );
				info.setVisibility(View.INVISIBLE);
				
				addView(info);
			}
		}
		
		// The interval is configured in seconds, so a value of 5 becomes 5000 ms.
		setFlipInterval( config.m_nFlipInterval*1000 );

		
		for(int i=0;i<reqInfos.size();i++){
			TrRequest request = reqInfos.get(i);
			request.setTranDataLink(this);
			NetSession.requestData(request);
		}

		Log.d("티커","뉴스 원 갯수 "+config.m_setNewsItem.size());
		Log.d("티커","뉴스 원 : "+config.m_setNewsItem.toString());
		// A news set that contains "none" leaves news unsubscribed even if it also holds other
		// entries.
		if(config.m_setNewsItem.size()>0){
			if(!config.m_setNewsItem.contains("none"))
				setNewsReal(true);
		}
		return true;
	}
	
	public TickerItemView getView(String itemId){
		for(int i=0;i<getChildCount();i++){
			View child = getChildAt(i);
			if(child instanceof TickerItemView){
				TickerItemView itemView = (TickerItemView)child;
				TickerItem item = itemView.m_infoData;
				if(item!=null){
					if(item.m_strItemId.equals(itemId)){
						return itemView;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Removes only the first child whose item id matches and returns it, or returns null when none
	 * matches.
	 */
	public TickerItemView removeView(String itemId){
		for(int i=0;i<getChildCount();i++){
			View child = getChildAt(i);
			if(child instanceof TickerItemView){
				TickerItemView itemView = (TickerItemView)child;
				TickerItem item = itemView.m_infoData;
				if(item!=null){
					if(item.m_strItemId.equals(itemId)){
						removeViewAt(i);
						return itemView;
					}
				}
			}
		}
		return null;
	}
	
	/** 종목뷰를 남기려는 아이템을 제외하고 삭제한다.
	 * 삭제된 아이템의 아이디 목록을 반환한다.*/
	public Vector<String> removeViewsExcept(HashSet<String> itemIds){
		
		Vector<String> result = new Vector<String>();
		
		// Walking backwards means removeViewAt never shifts a child that has not been visited yet.
		for(int i=getChildCount()-1;i>=0;i--){
			View child = getChildAt(i);
			if(child!=null){
				if(child instanceof TickerItemView){
					TickerItemView itemView = (TickerItemView)child;
					TickerItem item = (TickerItem)itemView.m_infoData;
					if(item!=null){
						if(!itemIds.contains(item.m_strItemId)){
							removeViewAt(i);
							result.add(itemView.m_infoData.m_strItemId);
							if(itemView.m_infoData.m_strItemId.equals("nw_nws")){
								hasNewsView = false;
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Sends the transaction requests again for the current children without rebuilding them. It
	 * then subscribes the news feed, or releases it when the news set is null, empty or contains
	 * "none".
	 */
	public boolean refreshConfig(){
		
		if( config == null ) return false;
		
		Vector<TrRequest> reqInfos = new Vector<TrRequest>();
		for( int i=0; i<getChildCount(); i++ ) {
			View child = getChildAt(i);
			if( child != null && child instanceof TickerItemView) {
				((TickerItemView)child).getTranReqInfo(reqInfos);
			}
		}
		
		for(int i=0;i<reqInfos.size();i++){
			TrRequest request = reqInfos.get(i);
			request.setTranDataLink(this);
			NetSession.requestData(request);
		}
		
		if(config!=null){
			if(config.m_setNewsItem!=null){
				if(config.m_setNewsItem.size()>0){
					if(!config.m_setNewsItem.contains("none")){
						setNewsReal(true);
					}else{
						setNewsReal(false);
					}
				}else{
					setNewsReal(false);
				}
			}else{
				setNewsReal(false);
			}
		}
		return true;
	}

	public boolean releaseConfig() {
		
		stopFlipping();
		clearAnimation();
		
		// Real-time requests have to be collected before clearData, because clearData nulls the
		// item and getRealReqInfo then adds nothing.
		Vector<KeyListRequest> reqInfos = new Vector<KeyListRequest>();
		for( int i=0; i<getChildCount(); i++ ) {
			View child = getChildAt(i);
			if( child != null && child instanceof TickerItemView) {
				((TickerItemView)child).getRealReqInfo(reqInfos);
				((TickerItemView)child).clearData();
				// The children stay attached but hidden. applyConfig or releaseViewFlipper removes
				// them.
				child.setVisibility(View.INVISIBLE);
			}
		}
		
		for( int i=0; i<reqInfos.size(); i++ ) {
			KeyListRequest request = reqInfos.get(i);
			if( request != null ) {
				request.setRealDataLink(this);
				NetSession.releaseReal(request);
			}
		}

		if(config!=null){
			// Any non-empty news set releases the news feed, including one that holds "none".
			if(config.m_setNewsItem.size()>0){
				setNewsReal(false);
			}
		}
		config=null;
		return true;
	}

	/**
	 * Cancels transaction requests linked to this flipper and removes every child. Real-time feeds
	 * are released by releaseConfig, not here.
	 */
	public void releaseViewFlipper() {
		
		NetSession.clearTranRequest(this);
		removeAllViews();
		hasNewsView = false;
	}

	@Override
	public void onDataReceived( RealDataRequest data ) {
		onRealData( data.getBcCode(), data.getData(), data.getDataLength() );
	}


	@Override	
	public void onRequestData( RequestTranData request ) {
		onTranData(	request.getHeaderTR().m_strTrCode, 
					request.getBlockName(), 
					request.getData(), 
					request.getDataLength() ); 
	}

	@Override
	public void onMessageData( MessageData message ) {
	}
	
	@Override
	public void onSystemError( MessageData message ) {
	}

	@Override
	public void onRecvPacket( int trCode, int size ) {
		// Ignore
	}
	
	@Override
	public void onReleaseData( int key ) {
	}
	
	@Override
	public void onRequestTimeout( int nRequestKey ) {
		// Ignore
	}
	
	/**
	 * A click on an item view runs its item's link action, and clicks from any other view are
	 * ignored.
	 */
	@Override
	public void onClick( View i_view ) {
		if( i_view == null )return;
		
		if( i_view instanceof TickerItemView ) {
			TickerItemView view1 = (TickerItemView)i_view;
			view1.procClickLink();
		}
		
	}
}
