/*
 * Shows a watch list of KOSPI100 stocks and keeps their quotes current. onCreate reads the code
 * list over HTTP into stockItems, binds it through CellAdapter and sends a quote request. The
 * reply arrives in setTRData, which parses each item into the matching StockItem, registers
 * real-time updates and refreshes the list on the UI thread. The select button unregisters
 * real-time data and requests quotes again, and onDestroy unregisters; the subscribed flag keeps
 * an unregister from being sent when no register preceded it.
 */
package drfn.chart.find;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import drfn.chartview.util.ChartSettings;
import drfn.chartview.util.ChartUtil;

public class GwanView extends ListActivity {

	ArrayList<StockItem> stockItems; // 종목 테이블
	CellAdapter adapter = null; // adapter
	Handler handler = null;

	ConnectionMgr connection; // 설정
	/**
	 * Set by RegistReal(true) and cleared by the next RegistReal(false), so an unregister is sent
	 * only after a register.
	 */
	boolean subscribed; // 실시간등록여부

	// KOSPI100 종목 설정
	private void loadKospi100() {
		// The file URL is the chart_sample_url string resource followed by kospi100.dat; a null
		// result leaves stockItems empty.
		String urlHead = getString(getResources().getIdentifier("chart_sample_url", "string", getPackageName()));
		String filePath = urlHead + "kospi100.dat";

		int[] idxArr = { 14, 40 };
		String[][] data = ChartUtil.loadFileAtHttp(filePath, idxArr);

		if (data == null) {
			return;
		}

		for (int i = 0, len = data.length; i < len; i++) {
			if (data[i][1].trim().equals("")) {
				continue;
			}

			String name = "";
			String code = "";

			// 종목코드 / 종목명
			code = data[i][0].trim();
			name = data[i][1].trim();

			if (!name.equals("")) {
				// Every item gets code type 1 and empty quote fields until setTRData fills them
				// in.
				StockItem temp = new StockItem(1, code, name, "", "", "");
				stockItems.add(temp);
			}
		}

	}

	// KOSPI100에 대한 실시간 신호 요청
	public void RegistReal(boolean req) {
		// The code list follows stockItems order, and its length is passed along with it.
		ArrayList<String> codelist = new ArrayList<String>();
		int len = stockItems.size();
		for (int i = 0; i < len; i++) {
			codelist.add(stockItems.get(i).getCode());
		}
		if (req) {
			DataServiceManager.dataDBMng_AdviseDRDS(connection, "S31", codelist, len);
			subscribed = true;
		} else {
			if (subscribed) {
				DataServiceManager.dataDBMng_UnAdviseDRDS(connection, "S31", codelist, len);
				subscribed = false;
			}
		}

	}

	// KOSPI100에 대한 Snapshot ( 시세 ) 요청
	public void RequestTR() {
		ArrayList<String> codelist = new ArrayList<String>();
		int len = stockItems.size();
		for (int i = 0; i < len; i++) {
			StockItem si = stockItems.get(i);
			// Each entry is the code type followed by the code padded or cut to six characters, so
			// type 1 with code 1234 gives "1  1234".
			codelist.add(String.format("%d%6.6s", si.getCodeType(), si.getCode()));
		}
		DataServiceManager.dataDBMng_RequestSiseTR(connection, codelist);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 프레임 정의
		super.onCreate(savedInstanceState);
		Context context = getApplicationContext();
		setContentView(context.getResources().getIdentifier("find_frame_a", "layout", context.getPackageName()));
		// 핸들러
		handler = new Handler();
		subscribed = false;
		// 접속 정보를 관리하는 객체 생성
		connection = new ConnectionMgr(this);

		// 프레임 리소스
		Button cancelButton = (Button) findViewById(context.getResources().getIdentifier("frameaBtnBack", "id", context.getPackageName())); // 취소
		TextView ftitle = (TextView) findViewById(context.getResources().getIdentifier("frameaTitle", "id", context.getPackageName()));
		Button selectButton = (Button) findViewById(context.getResources().getIdentifier("frameaBtnFunction", "id", context.getPackageName())); // 선택

		cancelButton.setVisibility(View.INVISIBLE); // 취소 버튼 무시
		selectButton.setText("선택"); // 선택버튼은 재요청
		ftitle.setText("관심:KOSPI100");

		// 리스트뷰 정의
		stockItems = new ArrayList<StockItem>();
		loadKospi100(); // KOSPI100 정의
		adapter = new CellAdapter(this, stockItems);
		this.setListAdapter(adapter);

		// 요청(시세)
		RequestTR();

		// 버튼
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unregisters before re-requesting; setTRData registers again when the reply
				// arrives.
				RegistReal(false); // unregister : real
				RequestTR(); // request : touch-event
			}
		});
	}

	@Override
	protected void onDestroy() {

		// unregister : activity destroy
		RegistReal(false);

		super.onDestroy();
	}

	// adapter
	class CellAdapter extends ArrayAdapter<StockItem> {
		private ArrayList<StockItem> items;
		private Context context;
		private CellHolder holder = null;

		CellAdapter(Context context, ArrayList<StockItem> items) {
			super(context, context.getResources().getIdentifier("find_celltype_d", "layout", context.getPackageName()), items);
			this.context = context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView with its CellHolder tag and inflates find_celltype_d only when no
			// view is passed in. The bitmap is cleared on every bind so that a reused row shows no
			// stale image.
			View v = convertView;

			if (v == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				v = inflater.inflate(context.getResources().getIdentifier("find_celltype_d", "layout", context.getPackageName()), null);
				holder = new CellHolder(v);
				v.setTag(holder);
			} else {
				holder = (CellHolder) v.getTag();
			}

			StockItem temp = items.get(position);

			holder.getNameView().setText(temp.getCodeName()); // 종목
			GwanView.this.getResources();
			holder.getCodeView().setText(temp.getCode());
			holder.getNameView().setText(temp.getCodeName());
			holder.getPriceView().setText(temp.getCurrent()); // 현재가
			holder.getImageView().setImageBitmap(null);
			holder.getRateView().setText(temp.getRate()); // 등락율
			holder.getVolumeView().setText(temp.getVolume()); // 거래량

			return v;
		}
	}

	// holder
	class CellHolder {
		private TextView codeView;
		private TextView nameView;
		private TextView priceView;
		private TextView rateView;
		ImageView imageView;
		private TextView volumeView;

		/**
		 * Looks up each child view by resource name once, at construction, so getView does no
		 * lookups on reused rows.
		 */
		CellHolder(View row) {
			Context ctx = row.getContext();
			nameView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctd_TextViewA01", "id", ctx.getPackageName()));
			priceView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctd_TextViewA02", "id", ctx.getPackageName()));
			rateView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctd_TextViewA03", "id", ctx.getPackageName()));
			codeView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctd_TextViewA04", "id", ctx.getPackageName()));
			volumeView = (TextView) row.findViewById(ctx.getResources().getIdentifier("fctd_TextViewB01", "id", ctx.getPackageName()));
			imageView = (ImageView) row.findViewById(ctx.getResources().getIdentifier("fctd_ImageViewA01", "id", ctx.getPackageName()));
		}

		TextView getCodeView() {
			return codeView;
		}

		TextView getNameView() {
			return nameView;
		}

		TextView getPriceView() {
			return priceView;
		}

		TextView getRateView() {
			return rateView;
		}

		ImageView getImageView() {
			return imageView;
		}

		TextView getVolumeView() {
			return volumeView;
		}
	}

	/**
	 * Registers real-time data first, then reads the item count from the reply header. Items are
	 * parsed one after another, starting 8 bytes into the buffer: each pass copies the rest of the
	 * buffer, parses one item and advances offset by the length the parser reports.
	 */
	public void setTRData(String key, byte[] buffer, int nSize) {

		// register : after request
		RegistReal(true);

		ChartSettings chartSettings = new ChartSettings();

		// get 'count'
		Hashtable<String, String> trData = chartSettings.makeTrData(ChartUtil.GWANSIM_O, buffer);
		int listCount = Integer.parseInt(trData.get("count"));

		// get stocks info ( current )
		int offset = 0 + 8;
		for (int idx = 0; idx < listCount; idx++) {
			byte[] newbuf = new byte[buffer.length - offset];
			System.arraycopy(buffer, offset, newbuf, 0, buffer.length - offset);

			Hashtable<String, String> tempTrData = chartSettings.makeTrData(ChartUtil.GWANSIM_ITEM_O, newbuf);

			// 전진이 끝나고 전체 길이
			int nLength = chartSettings.getOffset();
			offset += nLength;

			String ctrPrice = tempTrData.get("price"); // 현재가
			String ctrSign = tempTrData.get("sign"); // 대비부호
			String rate = tempTrData.get("chgrate"); // 등락율
			rate = ChartUtil.format(rate, 2, 3);
			String cvolume = tempTrData.get("volume"); // 누적거래량

			// Item idx updates the StockItem at index idx, so the reply is expected in request
			// order and with no more items than the list holds.
			StockItem si = stockItems.get(idx);
			si.setData(ctrPrice, rate, ctrSign, cvolume);
		}

		// notify data set changed
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});

	}

	// 실시간 데이터에 대한 처리
	public void setRealData(String key, byte[] buffer, int nSize) {
	}

}
