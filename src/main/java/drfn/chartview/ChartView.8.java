package drfn.chartview;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import drfn.UserProtocol;
import app.chart.base.ChartPresenter;
import drfn.chart.block.ChartBlock;
import drfn.chartview.draw.DrawTool;
import drfn.chartview.host.BlockHost;
import drfn.chart.listener.ChartChangedSource;
import drfn.chart.listener.ChartListener;
import drfn.chartview.model.ChartDataModel;
import drfn.chartview.model.ChartViewModel;
import drfn.chartview.model.DataListener;
import drfn.chartview.scale.DateAxis;
import drfn.chartview.scale.PriceScale;
import drfn.chart.tool.AnalTool;
import drfn.chartview.util.ChartFormat;
import drfn.chartview.util.ChartUtil;
import java.util.Hashtable;
import java.util.Vector;

public class ChartView extends View implements ChartChangedSource, BlockHost, DataListener, TextView.OnEditorActionListener {

    /** 롱프레스 타임아웃 */
    private static final int LONG_PRESS_TIMEOUT;
	static {
		LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	}

    /** 탭 타임아웃 */
    private static final int TAP_TIMEOUT;
	static {
		TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	}

	public UserProtocol userProtocol;

	public ChartPresenter viewP;

	/** 차트블럭 Vector  */
    public Vector<ChartBlock> blocks;

	/** 로테이션 블럭   */
	public Vector<ChartBlock> rotate_blocks;//롤링블럭
	public Vector<String> title_list;

	protected DateAxis chartArea;

	/** 마지막 이동 포인트 */
	protected Point crosshairPoint;

	/** 다운 포인트 */
	protected Point downPoint;//MouseDown
	protected Point lastPoint;

	protected Vector<String> compareNames;

    public Rect chart_bounds;

    boolean bResizing;
    boolean dragging2;
    public boolean selected;

    /** 자동 숨김 핸들러    */
    Handler autoHideHandler;

	Point touchPoint;

	float dragStartY;

	public ChartViewModel _cvm;
	public ChartDataModel _cdm;

	public ChartBlock basic_block;//기준블럭
	/** 변경할 블럭 (0: 원본, 1: 대상) */
    private ChartBlock[] blockArray;
    private ChartBlock targetBlock;

	Vector<ChartListener> overlays;

	/** 드로잉 모드    */
	public boolean drawtool_select;
	public boolean analtool_select;
	public AnalTool select_at;
	private DrawTool drawTool;
	public Vector<AnalTool> analTools;
	private int analToolStep;
	String analToolName;
	private String title;

	/** 이전 뷰갯수   */
	int oldViewNum;
	/** 이전 인덱스    */
	int lastIndex;
	private boolean bTradeMode;
	private int addDataIndex;

	int downX;

	private int rotateIndex;
	private long downTime;
	private boolean bToolbarActive;
	boolean hideIndicatorValues;
	int drawCount;

    ChartBlock selectedBlock;
    Rect dragBounds;

    int moveCount;

    LinearLayout analToolBar;
    RelativeLayout.LayoutParams subbarParams;

	/** 버튼 애니메이션   */
	Animation buttonAnimation2;

    public Handler mHandler;
	private GestureDetector gestureDetector;
	private boolean buttonsAdded;
	Button buttonOne, button, button2;

	/** 현재 포인트 */
	Point currentPoint;

    int blockBottom;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false on ACTION_DOWN stops Android from sending the rest of this gesture to
		// the view.
		if (!ChartUtil._mainFrame.bIsEnabledGesture) return false;

		// Line-fill charts that are not index charts consume touches without acting on them.
		if(_cvm.bIsLineFillChart && !_cvm.bIsIndexChart) return true;

		// 지수차트는 블럭 변경 상태를 해제한다.
		if(_cvm.bIsIndexChart) {
			_cvm.setChangeState(false);
		}
		// 미니 종목에 대해서는 터치 금지.
		if(_cvm.bIsMiniBongChart) return false;
        else if(_cvm.bIsLineChart && ChartUtil._mainFrame.bIsXScale && _cvm.bIsShowVolume) return false;

	    if(gestureDetector != null){
            gestureDetector.onTouchEvent(event);
        }

	    if(flingDetector != null)
        {
            flingDetector.onTouchEvent(event);
        }

        // 가격축 드래그 영역
        PriceScale[] channel = basic_block.getYScale();
        // The price axis drag area. It spans the price scale's width from 10 converted pixels
        // above its top down to the bottom of the chart minus the date axis height. A down inside
        // it enters state 60001.
        Rect rect =
                new Rect(channel[0].getBounds().left, channel[0].getBounds().top - (int)ChartUtil.getPixel(10.0F), channel[0].getBounds().right, chart_bounds.bottom - _cvm.XSCALE_H);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN ://this happens every time when finger meet touch screen first
                downTime = System.currentTimeMillis();
                if (analToolBar != null && analToolBar.getVisibility() == View.VISIBLE) showAnalToolSubbar(false, subbarParams);

                dragging2 = false;
                bottomGap = 0;
                // A new down ends any price axis drag left from before.
                if (_cvm.getToolbarState() == 60001) {
            		_cvm.setToolbarState(9999);
            	}

	    	    ChartUtil.closeAllView();

                // Clears any long-press message left from an earlier gesture, then schedules a new
                // one. MotionEvent.getDownTime and sendEmptyMessageAtTime use the same uptime
                // clock. With a 100 ms tap timeout and a 500 ms long-press timeout, message 2
                // fires 600 ms after the finger lands unless a move, the up or a cancel removes it
                // first.
                mHandler.removeMessages(2);

                // 롱프레스 시 십자선 표시
                mHandler.sendEmptyMessageAtTime(
						2, event.getDownTime() + TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
                blockTop = event.getPointerCount();
    			moveCount = 0;
    	        this.downPoint = new Point((int) event.getX(), (int) event.getY());
    	        this.lastPoint = new Point((int) event.getX(), (int) event.getY());
    	        downX = (int)event.getX();
    	        if(!selected){
    				selectBaseChart();
    				selectChart();
    			}
		        this.crosshairPoint = this.downPoint;
    	        if (blockTop == 2) {
    	            Point p1 = new Point((int) event.getX(0), (int) event.getY(0));
    	            Point p2 = new Point((int) event.getX(1), (int) event.getY(1));
    	            blockLeft = getXDiff(p1, p2);
    	            blockBottom = 0;
    	        }

    	        try {
    			// With fewer than two data points, a stand graph, or a failing data model, the
    			// down is consumed without tool or axis handling.
    			if (_cdm.getCount() < 2) return true;
		    		if (_cvm.isStandGraph()) return true;
    	        } catch (Exception e) {
    				return true;
				}

    	        if(ChartUtil._mainFrame.bIsGettingTouchValue) {

                    int selectedDate = getXToDateWithCount(event.getX(), drawCount);
                    double selectedPrice = getChartPrice((int)event.getY());
                    String date = _cdm.getData("자료일자", selectedDate);
                    String price = _cdm.getData("종가", selectedDate);

                    Hashtable<String, String> responseData = new Hashtable<>();
                    responseData.put("date",date);
                    responseData.put("candle_price",price);
                    responseData.put("yscale_price",String.valueOf(selectedPrice));

                    if(userProtocol != null){
                        userProtocol.requestInfo(ChartUtil._TAG_CHART_TOUCHED, responseData);
                	}
		        }

    	        Point boundP = this.downPoint;
    	        ChartBlock view = getUpChartBlock(boundP);
    			// A down on a block found by getUpChartBlock starts a block swap. The source goes
    			// in blockArray[0], and the block under the up point becomes blockArray[1] before
    			// changeBlock runs.
    			if (view != null) {
    				mHandler.removeMessages(2);
    				dragging2 = true;
    				analToolName = "drawAnalTool_MouseDrag";
    				_cvm.setChangeState(true);
    				blockArray[0] = view;
    				repaintAll();
    			} else {
					if (rect.contains(lastPoint.x, lastPoint.y)) {
    					bResizing = false;
    					this.crosshairPoint = this.downPoint;
    					dragging2 = true;
    					analToolName = "drawAnalTool_MouseDrag";

    		    		// In trade mode the saved view count and index are left as they are.
    		    		if (!bTradeMode) {
    						oldViewNum = _cvm.getViewNum();
    						lastIndex = _cvm.getIndex();
    		    		}
    		    		_cvm.setToolbarState(60001);
						if(viewP!=null) {
							viewP.setVisibility(View.GONE);
							resetTitleBounds();
							_cvm.isCrosslineMode = false;
							bToolbarActive = false;
						}
    					if(select_at != null) {
    						reSetAnalTool(false);
    					}
    	    			repaintAll();
					}
					else if (!_cvm.isResize() && _cvm.getToolbarState() != 9999) {
    					if (analTools == null) {
    						analTools = new Vector<AnalTool>();
    					}

						AnalTool analTool;
	                   // State 50015 collects three taps. Step 0 creates the tool and later downs
	                   // add points to the last tool. ACTION_UP advances the step and returns it
	                   // to 0 after step 2, so analTools is non-empty whenever the step is
	                   // non-zero.
	                   if (_cvm.getToolbarState() == 50015)   {
	                    	if ( analToolStep == 0 ) {
	                    		analTool = createBlockView(_cvm.getToolbarState(), getChartBlock(boundP));
	                            analTool.addPoint(boundP);
	                            analTools.addElement(analTool);
	                    	}
	                    	else {
	                    		analTools.lastElement().addPoint(boundP);
	                    	}
	    				}
	                   else if (_cvm.getToolbarState() != 50002
	    							&& _cvm.getToolbarState() != 50003) {
	                        analTool = createBlockView(_cvm.getToolbarState(), getChartBlock(boundP));
	                        if (analTool != null) {
	                           analTool.addPoint(boundP);
	                           analTools.addElement(analTool);
	                           bResizing = false;
	                        }
						} else {
							bResizing = false;
							this.crosshairPoint = this.downPoint;
							dragging2 = true;
							analToolName = "drawAnalTool_MouseDrag";
							repaintAll();
						}
    	            } else {
						//십자선이나 draw가 select된경우
						if(select_at != null){
							reSetAnalTool(false);
						}
    					if (selectAnalTool(boundP)) {
							if(drawTool != null){
    							reSetDrawTool(false);
    						}
    						analtool_select=true;
							repaintAll();

				     	} else {
							analtool_select = false;
							if (drawTool != null) {
								reSetDrawTool(false);
							}
							if (selectDrawTool(boundP)) {
								drawtool_select=true;
								analToolName = "";
				        		repaintAll();
							} else {
								drawtool_select=false;
							}
				    	}
                    }
				}
		    	return true;
           case MotionEvent.ACTION_MOVE:
				dragging2 = true;
				// A move of more than 3 px across or 5 px down (converted) cancels the pending
				// long press.
				if (crosshairPoint != null && (Math.abs(crosshairPoint.x - (int) event.getX()) > ChartUtil.getPixel(3.0F)
						|| Math.abs(crosshairPoint.y - (int) event.getY()) > ChartUtil.getPixel(5.0F))) {
					mHandler.removeMessages(2);
				}
				autoHideHandler.removeMessages(3);
				if (buttonOne != null) {
					buttonOne.setVisibility(View.GONE);
				}
				if (button != null) {
					button.setVisibility(View.GONE);
				}
				if (button2 != null) {
					button2.setVisibility(View.GONE);
				}
				analToolName = "drawAnalTool_MouseMove";

				// 두 손가락 핀치 확대/축소
				if ((blockTop = event.getPointerCount()) == 2 && !_cvm.isStandGraph()) {
					Point p1 = new Point((int) event.getX(0), (int) event.getY(0));
					blockRight = Math.abs(new Point((int) event.getX(1), (int) event.getY(1)).x - p1.x);
					int zoomStep = 2;
					int step = _cvm.getViewNum() / 20;
					if (step != 0) {
						zoomStep = step;
					}
					if (blockLeft == 0) {
						blockLeft = blockRight;
					} else if (blockRight > blockBottom) {
						if (_cvm.getViewNum() < 5) {
							return true;
						}
						int newIndex = _cvm.getIndex() + zoomStep;
						int newViewNum = _cvm.getViewNum() - zoomStep;
						_cvm.setIndex(newIndex < 0 ? 0 : newIndex);
						_cvm.setViewNum(newViewNum);
						_cvm.setOnePage(0);
						repaintAll();
						ChartUtil.getMainBase().setCountText("");
					} else if (blockRight < blockBottom) {
						int newIndex = _cvm.getIndex() - zoomStep;
						int newViewNum = _cvm.getViewNum() + zoomStep;
						// Widening stops at the data count and asks for more data. No request is
						// sent if one is still pending, and none for compare charts. Example:
						// count 300, viewNum 290, step 14 gives 304, which is cut to 300 with
						// index 0.
						if (newViewNum > _cdm.getCount()) {
							newViewNum = _cdm.getCount();
							if (ChartUtil.getSendTrType().equals("requestAddData")) {
								return true;
							}
							if (_cvm.chartType != ChartUtil.COMPARE_CHART) {
								addDataIndex = -1;
								ChartUtil.sendTR("requestAddData");
							}
							newIndex = 0;
						}
						if (newIndex < 0) {
							newIndex = 0;
						}
						// Keeps index + viewNum within the data count.
						_cvm.setIndex(newIndex + newViewNum > _cdm.getCount() ? _cdm.getCount() - newViewNum : newIndex);
						_cvm.setViewNum(newViewNum);
						_cvm.setOnePage(0);
						repaintAll();
						ChartUtil.getMainBase().setCountText("");
					}
					blockBottom = blockRight;
					bottomGap = 0;
					return true;
				}

				this.currentPoint = new Point((int) event.getX(), (int) event.getY());
				Point prevPoint = this.crosshairPoint;
				int downPointX = downPoint.x;
				this.crosshairPoint = this.currentPoint;

				// 가격축 드래그
				if (_cvm.getToolbarState() == 60001) {
					if (!rect.contains(currentPoint.x, currentPoint.y)) {
						bResizing = false;
						analToolName = "";
						_cvm.setToolbarState(9999);
					} else {
						if (viewP != null) {
							viewP.setVisibility(View.GONE);
							bToolbarActive = false;
						}
						if (oldViewNum > 0) {
							updatePriceScaleDrag();
						}
					}
				} else {
					if (rect.contains(downPoint.x, downPoint.y)) {
						if (rect.contains(currentPoint.x, currentPoint.y)) {
							bResizing = false;
							dragging2 = true;
							analToolName = "drawAnalTool_MouseDrag";
							_cvm.setToolbarState(60001);
							if (select_at != null) {
								reSetAnalTool(false);
							}
							repaintAll();
						}
					}
				}

				// Grouping is (!bToolbarActive && !isCrosslineMode) || crosshairPoint == null.
				// crosshairPoint was just set to a new Point, so this branch runs exactly when no
				// toolbar is active and crossline mode is off. Otherwise the move falls through to
				// the crosshair edge scroll below.
				if (!bToolbarActive && !_cvm.isCrosslineMode || crosshairPoint == null) {
					ChartBlock typeBlock = getChartBlockByType(2);
					// These chart types ignore drags.
					if (typeBlock != null && (typeBlock.getTitle().equals("삼선전환도")
							|| typeBlock.getTitle().equals("스윙")
							|| typeBlock.getTitle().equals("렌코"))) {
						return true;
					}
					// In a compare chart, dragging inside the date axis bounds moves the baseline
					// index and rebuilds the first block's graph data.
					if (_cvm.chartType == ChartUtil.COMPARE_CHART) {
						Rect bounds = chartArea.getBounds();
						if (bounds.contains(currentPoint.x, currentPoint.y)) {
							_cdm.baseLineIndex = getXToDate(currentPoint.x);
							if (blocks.size() > 0) {
								blocks.get(0).makeGraphData();
							}
							repaintAll();
							return true;
						}
					}
					if (!isInChartX(downPoint.x)) {
						return true;
					}
					if (_cvm.getToolbarState() != 9999 && _cvm.getToolbarState() != 50001
							&& _cvm.getToolbarState() != 50002 && _cvm.getToolbarState() != 50003) {
						_cvm.getToolbarState();
					}
					dragging = false;

					if(analtool_select){
						if(select_at == null){
							analtool_select=false;
							return true;
						}
						if(crosshairPoint != null && downPoint != null){
							this.select_at.changePoint(downPoint, this.crosshairPoint);
						}
						select_at.isSelect = true;
						repaintAll();
						return true;
					}
					if (_cdm.getCount() >= 2 && !_cvm.isChange()) {
						// 조절 변경중인 경우
						if(_cvm.isResize() && !_cvm.isChange()) {
							dragStartY = event.getY();
							this.analToolName = "drawAnalTool_MouseDrag";
							repaintAll();

						} else if( !_cvm.isChange() && _cvm.getToolbarState() != 9999 ) {
							if(bResizing) {
								this.analToolName = "";
							} else {
								this.analToolName = "drawAnalTool_MouseDrag";
							}

							repaintAll();
						} else {
							// 드래그 스크롤
							if(event.getHistorySize() > 0) {
								dragDeltaX = event.getX() - event.getHistoricalX(0);
							} else {
								dragDeltaX = 0f;
							}

							if((bottomGap < 0 && dragDeltaX > 0f)
									|| (bottomGap > 0 && dragDeltaX < 0f))
								bottomGap = 0;

							int tmpDragDeltaX = (int)dragDeltaX;
							if(Math.abs(ChartUtil.getPixel(tmpDragDeltaX)) > (chart_bounds.width()/5)) {
								int tmpGap = tmpDragDeltaX / (chart_bounds.width()/20);
								if(dragDeltaX > 0f) bottomGap += Math.abs(tmpGap);
								else {
									if(_cdm.getCount() - _cvm.getViewNum() == _cvm.getIndex()) bottomGap = 0;
									else bottomGap -= Math.abs(tmpGap);
								}
							}

							scrollByDrag(this.currentPoint, true);
						}
						return true;
					}
					this.analToolName = "drawAnalTool_MouseDrag";
					repaintAll();
					return true;
				}

				// 십자선 이동 시 화면 끝에 닿으면 스크롤
				int oldIndex = getXToDate(prevPoint.x);
				int newIndex = getXToDate(this.crosshairPoint.x);

			    int tmpViewIndex = -1;
			    if (oldIndex != newIndex) {

					if(newIndex <= _cvm.getIndex()) {
						tmpViewIndex = _cvm.getIndex() - 5 + 1;

						if(tmpViewIndex < 0) tmpViewIndex = 0;
					}
					else if(newIndex < _cdm.getCount() && newIndex >= _cvm.getIndex() + _cvm.getViewNum()) {
						if( _cvm.futureMargin == 0 ) {
							tmpViewIndex = _cvm.getIndex() + 5 - 1;

							if( tmpViewIndex >= ((_cdm.getCount()) - 5 ) )
								tmpViewIndex = _cdm.getCount() - 5;
							if( (tmpViewIndex + _cvm.getViewNum()) >= (_cdm.getCount()) )
							    tmpViewIndex = _cdm.getCount() - _cvm.getViewNum();
						}
					}

				    if(tmpViewIndex >= 0) _cvm.setIndex(tmpViewIndex);
				}
				repaintAll();
				return true;

	        case MotionEvent.ACTION_UP :
	        	// Release clears the pinch state so the next two-finger gesture starts from a
	        	// fresh spread.
	        	bResizing = true;
				dragging2 = false;
                blockLeft = 0;
                blockBottom = 0;
				mHandler.removeMessages(2);
	        	// With indicator values hidden and the presenter visible, a release asks for the
	        	// news screen for the date under the crosshair. The flag is then cleared so this
	        	// happens once.
	        	if(!_cvm.isCrosslineMode){
	    			if(viewP != null && viewP.getVisibility() == View.VISIBLE &&
	    				hideIndicatorValues) {

		    			if(this.crosshairPoint != null) {
    						int date = getXToDate(this.crosshairPoint.x);
    						String selectDate = _cdm.getData("자료일자", date);
    						if(userProtocol != null) {
                                Hashtable<String, String> extraData = new Hashtable<>();
                                extraData.put("symbol", _cdm.codeItem.strCode);
                                extraData.put("date", selectDate);

                                if(userProtocol != null)
                                    userProtocol.requestInfo(ChartUtil._TAG_SHOW_NEWS_SCREEN,extraData);

                            }
		    			}
		    			hideIndicatorValues = false;
	    			}
	    		}
				oldViewNum = -1;
				lastIndex = -1;

				if(bottomGap != 0) {
                    int touchTime = (int)(System.currentTimeMillis()-downTime);

                    touchPoint = new Point((int)event.getX(),(int) event.getY());
				}

				blockTop = event.getPointerCount();
				Point upPoint = new Point((int) event.getX(), (int) event.getY());
				if (_cdm == null) {
					return true;
				}
				if (_cdm.getCount() >= 2 && !_cvm.isStandGraph()) {
					moveCount++;
					if (_cvm.isChange()) {
						ChartBlock block = getChartBlock(upPoint);
						_cvm.setChangeState(false);
						selectedBlock = null;
						dragBounds = null;
						blockArray[1] = block;
						changeBlock();
						repaintAll();
						if (_cvm.getToolbarState() == 60001) {
							bResizing = false;
							analToolName = "";
							_cvm.setToolbarState(9999);
						}
						return true;
					}
					if (_cvm.isResize() && !_cvm.isChange()) {
						resizeBlock(upPoint);
						repaintAll();
						_cvm.setResizeState(false);
						return true;
					}
					boolean rotated = false;
					if (_cvm.getToolbarState() != 9999) {
						// Ending a price axis drag sends the price at the crosshair's y, formatted
						// with the data model's price format, under the key yscaleDragPrice.
						if (_cvm.getToolbarState() == 60001) {
							// 가격축 드래그 종료 시 가격 전달
							bResizing = false;
							analToolName = "";
							_cvm.setToolbarState(9999);
							repaintAll();
							if (channel[0] != null) {
								String formatedData = ChartFormat.getFormatedData("" + channel[0].getChartPrice(crosshairPoint.y),
										_cdm.getPriceFormat());
								Hashtable<String, String> priceData = new Hashtable<>();
								priceData.put("yscaleDragPrice", formatedData);
								if (userProtocol != null) {
									userProtocol.requestInfo(ChartUtil._TAG_SEND_YSCALEDRAGPRICE, priceData);
								}
							}
							return true;
						}
						if (analTools == null) {
							return true;
						}
						if (_cvm.getToolbarState() == 50015) {
							if (analToolStep == 2) {
								analToolStep = 0;
								analToolName = "";
								repaintAll();
							} else {
								analToolStep = analToolStep + 1;
								analToolName = "drawAnalTool_MouseDrag";
								repaintAll();
							}
						} else {
							if (_cvm.getToolbarState() == 50002 || _cvm.getToolbarState() == 50003) {
								AnalTool analTool = createBlockView(_cvm.getToolbarState(), getChartBlock(upPoint));
								analTool.addPoint(upPoint);
								bResizing = false;
								analTools.add(analTool);
							}
							if (analTools.size() < 1) {
								return true;
							}
							AnalTool lastTool = analTools.lastElement();
							if (lastTool == null) {
								return true;
							}
							// Places an 80 by 30 text field at the release point, shifted by this
							// view's own margins. The cast requires the parent to give
							// MarginLayoutParams.
							if (_cvm.getToolbarState() == 50016) {
								// 텍스트 입력창을 터치 위치에 표시
								ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ChartUtil.getPixel(80.0F),
										(int) ChartUtil.getPixel(30.0F));
								params.leftMargin = upPoint.x + layoutParams.leftMargin;
								params.topMargin = upPoint.y + layoutParams.topMargin;
								showAnalToolTextField(true, params);
							}
							lastTool.addPoint(upPoint);
							analToolName = "";
							repaintAll();
						}
						// Saved after every tool-state release that reaches this point.
						saveAnalToolBySymbol();
					} else if (!dragging) {
						if (analtool_select) {
							if (select_at == null) {
								return true;
							}
							select_at.resetPoint();
							saveAnalToolBySymbol();
						} else if (rotate_blocks != null && !_cvm.isStandGraph()) {
							// 마지막 블럭을 탭하면 다음 로테이션 블럭으로 교체
							int size = blocks.size();
							if (size > 2) {
								ChartBlock lastBlock = blocks.get(size - 1);
								int moveX = Math.abs((int) event.getX() - downX);
								if (lastBlock.getBounds().contains(upPoint.x, upPoint.y) && moveX < 4 && rotate_blocks.size() > 0) {
									if (++rotateIndex > rotate_blocks.size()) {
										rotateIndex = 0;
									}
									String nextTitle = title_list.get(rotateIndex);
									int blockIndex = 0;
									for (int n = 0; n < rotate_blocks.size(); n++) {
										if (rotate_blocks.get(n).getTitle().equals(nextTitle)) {
											blockIndex = n;
											break;
										}
									}
									ChartBlock nextBlock = rotate_blocks.get(blockIndex);
									rotate_blocks.remove(nextBlock);
									nextBlock.setHideDelButton(false);
									nextBlock.makeGraphData();
									addBlock(nextBlock);
									resetTitleBounds();
									repaintAll();
									rotated = true;
								}
							}
						}
					}
					// Zoom buttons appear only when no rotation happened, with a single chart
					// division, outside compare mode, stand graphs and investor charts. Message 3
					// hides them after 3 s, and any move hides them at once.
					if (!rotated && ChartUtil._mainFrame.getDivideNum() == 1
							&& ChartUtil.chartMode != ChartUtil.COMPARE_CHART && !_cvm.isStandGraph()
							&& !_cvm.bInvestorChart) {
						if (!ChartUtil._mainFrame.bIsGettingTouchValue && !ChartUtil._mainFrame.bIsHideTouchButton) {
							addZoomButtons();
							repaintAll();
							if (buttonOne != null) {
								buttonOne.startAnimation(buttonAnimation2);
								buttonOne.setVisibility(View.VISIBLE);
							}
							if (button != null) {
								button.startAnimation(buttonAnimation2);
								button.setVisibility(View.VISIBLE);
							}
							if (button2 != null) {
								button2.startAnimation(buttonAnimation2);
								button2.setVisibility(View.VISIBLE);
							}
							// 3초 후 버튼 자동 숨김
							autoHideHandler.removeMessages(3);
							autoHideHandler.sendEmptyMessageDelayed(3, 3000L);
						}
					}
				}
	        	return true;

	        // Clears the pending long press and any price axis drag like ACTION_UP does, then
	        // defers to the base class.
	        case MotionEvent.ACTION_CANCEL:
				mHandler.removeMessages(2);
				if (bToolbarActive) {
					resetTitleBounds();
					repaintAll();
				}
				if (_cvm.getToolbarState() == 60001) {
					bResizing = false;
					analToolName = "";
					_cvm.setToolbarState(9999);
					repaintAll();
				}
				oldViewNum = -1;
				lastIndex = -1;
				return super.onTouchEvent(event);
		}

        return super.onTouchEvent(event);
	}

	private boolean dragging;
    private float dragDeltaX;
    /**
     * blockTop holds the pointer count. blockLeft marks whether a pinch spread was recorded,
     * blockRight is the current spread, and blockBottom is the previous one.
     */
    int blockLeft, blockRight, blockTop;

	private Scroller scroller;
    private GestureDetector flingDetector;

	/**
	 * Signed total built up by drag scroll. Down and pinch reset it to 0.
	 */
	private int bottomGap;

}
