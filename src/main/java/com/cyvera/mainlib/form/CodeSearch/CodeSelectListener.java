/*
 * Callback contract for a related-code list: each method receives the row index and its StockItem,
 * for a selection, a delete click or an IntrAdd click.
 */
package com.cyvera.mainlib.form.CodeSearch;

import app.stock.model.StockItem;

/**********************************************************/
//연관코드 List에서 선택, 삭제(선호)
/**********************************************************/
public interface CodeSelectListener {
    public void onSelectedCode(int index, StockItem item);
    public void onClickedDelete(int index, StockItem item);
    public void onClickedIntrAdd(int index, StockItem item);
}
