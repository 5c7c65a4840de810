package kr.co.velrorel.conds.comp;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The logic expression of a compound strategy, e.g. "(A and B) or C": one element per condition
 * row, each with its operator to the element before it, its brackets and whether it takes part
 * (view). Tapping an element selects it for the bracket buttons; in the logic edit dialog
 * (bLogicEditFlag) tapping an operator switches it between and/or.
 */
public class DRLogicEditCtrl extends TextView {

    // Element names, in the order new rows take them.
    static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    static final String AND = "and";
    static final String OR = "or";

    public boolean bLogicEditFlag = false;

    private ArrayList<LogicElementItem> elements = new ArrayList<LogicElementItem>();
    // Text positions of the last drawing: for each element, where its operator and its name are.
    private final ArrayList<int[]> spans = new ArrayList<int[]>();

    public DRLogicEditCtrl(Context context) {
        super(context);
    }

    public DRLogicEditCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LogicElementItem {
        String strElement;
        String strOperation;
        boolean bNot;
        boolean bView;
        int openCount;
        int closeCount;
        boolean bSelected;

        LogicElementItem(String element, String operation, boolean not, boolean view) {
            strElement = element;
            strOperation = operation;
            bNot = not;
            bView = view;
        }

        LogicElementItem copy() {
            LogicElementItem c = new LogicElementItem(strElement, strOperation, bNot, bView);
            c.openCount = openCount;
            c.closeCount = closeCount;
            return c;
        }

        public String getStrElement() {
            return strElement;
        }

        public String getStrOperation() {
            return strOperation;
        }

        public boolean isView() {
            return bView;
        }

        // Opening brackets before the element, then closing ones after it, e.g. "((" or ")".
        public String getStrBracket() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < openCount; i++) sb.append('(');
            for (int i = 0; i < closeCount; i++) sb.append(')');
            return sb.toString();
        }

        public int getBracketCount() {
            return openCount + closeCount;
        }
    }

    private static boolean isTrue(String value) {
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    private static String operation(String value) {
        return (value != null && (value.equalsIgnoreCase(OR) || value.equals("|") || value.equals("1"))) ? OR : AND;
    }

    public int getConditionLength() {
        return SYMBOLS.length();
    }

    public int getConditionIndex(String element) {
        return element == null || element.length() != 1 ? -1 : SYMBOLS.indexOf(element);
    }

    // A new element from the and/or buttons: operation 0 and, 1 or.
    public void addOneElement(int index, int operation, boolean not) {
        if (index < 0 || index >= SYMBOLS.length())
            return;
        elements.add(new LogicElementItem(String.valueOf(SYMBOLS.charAt(index)), operation == 1 ? OR : AND, not, true));
        reloadAll();
    }

    // A new element of a condition row (조건 추가), drawn at once as the and/or form's.
    public void addOneElement(int index, String operation, String not, String view, String bracket, String bracketCnt) {
        if (index < 0 || index >= SYMBOLS.length())
            return;
        addOneElement(String.valueOf(SYMBOLS.charAt(index)), operation, not, view, bracket, bracketCnt);
        reloadAll();
    }

    // An element restored from a row's LOGIC_* values; bracket holds its "(" and ")" and, when it
    // is a single one, bracketCnt says how many.
    public void addOneElement(String element, String operation, String not, String view, String bracket, String bracketCnt) {
        LogicElementItem item = new LogicElementItem(element, operation(operation), isTrue(not), isTrue(view));
        if (bracket != null) {
            for (int i = 0; i < bracket.length(); i++) {
                if (bracket.charAt(i) == '(') item.openCount++;
                else if (bracket.charAt(i) == ')') item.closeCount++;
            }
            int cnt = 0;
            try {
                cnt = Integer.parseInt(bracketCnt.trim());
            } catch (Exception e) { }
            if (bracket.length() == 1 && cnt > 1) {
                if (item.openCount == 1) item.openCount = cnt;
                else item.closeCount = cnt;
            }
        }
        elements.add(item);
    }

    public void deleteOneElement(String element, boolean redraw) {
        int i = indexOf(element);
        if (i < 0)
            return;
        LogicElementItem item = elements.remove(i);
        // A bracket of the removed element would be left without its pair: drop those pairs.
        if (item.openCount > 0 || item.closeCount > 0) {
            elements.add(i, item);
            removePairsTouching(i);
            elements.remove(i);
        }
        if (redraw)
            reloadAll();
    }

    public void deleteAll() {
        elements.clear();
        reloadAll();
    }

    private int indexOf(String element) {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).strElement.equals(element))
                return i;
        }
        return -1;
    }

    public ArrayList<LogicElementItem> getListOneElement() {
        return elements;
    }

    public void setListOneElement(ArrayList<LogicElementItem> list) {
        ArrayList<LogicElementItem> copy = new ArrayList<LogicElementItem>();
        for (LogicElementItem item : list)
            copy.add(item.copy());
        elements = copy;
    }

    public void modifyElementView(String element, boolean view) {
        int i = indexOf(element);
        if (i >= 0) {
            elements.get(i).bView = view;
            reloadAll();
        }
    }

    // Swaps the places of two elements; the operators and brackets stay where they are.
    public void switchElement(ArrayList<Map<Object, Object>> condItems, String element1, String element2) {
        int i = indexOf(element1);
        int j = indexOf(element2);
        if (i < 0 || j < 0 || i == j)
            return;
        LogicElementItem a = elements.get(i);
        LogicElementItem b = elements.get(j);
        String name = a.strElement; a.strElement = b.strElement; b.strElement = name;
        boolean flag = a.bView; a.bView = b.bView; b.bView = flag;
        flag = a.bNot; a.bNot = b.bNot; b.bNot = flag;
        reloadAll();
    }

    public void allAndOrChange(boolean and) {
        for (LogicElementItem item : elements)
            item.strOperation = and ? AND : OR;
        reloadAll();
    }

    // Brackets are valid when every ")" closes an earlier "(" and all are closed at the end.
    public boolean checkIsValidLogic() {
        int depth = 0;
        for (LogicElementItem item : elements) {
            depth += item.openCount;
            depth -= item.closeCount;
            if (depth < 0)
                return false;
        }
        return depth == 0;
    }

    public void bracketAllDelete() {
        for (LogicElementItem item : elements) {
            item.openCount = 0;
            item.closeCount = 0;
        }
        reloadAll();
    }

    // Removes the bracket pairs that open or close at a selected element.
    public void bracketDelete() {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).bSelected)
                removePairsTouching(i);
        }
        clearSelection();
        reloadAll();
    }

    // Puts one pair of brackets around the selected elements (first to last selected).
    public void bracketSelectMake() {
        int first = -1, last = -1;
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).bSelected) {
                if (first < 0) first = i;
                last = i;
            }
        }
        if (first >= 0 && last > first) {
            elements.get(first).openCount++;
            elements.get(last).closeCount++;
        }
        clearSelection();
        reloadAll();
    }

    // Brackets by precedence: when "or" occurs, each run of elements joined by "and" gets a pair,
    // so that "A and B or C" reads "(A and B) or C". Brackets set before are dropped.
    public void bracketSystemMake() {
        boolean hasOr = false;
        for (int i = 1; i < elements.size(); i++)
            if (elements.get(i).strOperation.equals(OR)) hasOr = true;
        for (LogicElementItem item : elements) {
            item.openCount = 0;
            item.closeCount = 0;
        }
        if (hasOr) {
            int start = 0;
            for (int i = 1; i <= elements.size(); i++) {
                if (i == elements.size() || elements.get(i).strOperation.equals(OR)) {
                    if (i - 1 > start) {
                        elements.get(start).openCount++;
                        elements.get(i - 1).closeCount++;
                    }
                    start = i;
                }
            }
        }
        reloadAll();
    }

    public void braketAddLeft() {
        for (LogicElementItem item : elements)
            if (item.bSelected) item.openCount++;
        reloadAll();
    }

    public void braketAddRight() {
        for (LogicElementItem item : elements)
            if (item.bSelected) item.closeCount++;
        reloadAll();
    }

    private void clearSelection() {
        for (LogicElementItem item : elements)
            item.bSelected = false;
    }

    // Finds the "(" / ")" pairs with a stack and removes those with an end at element index.
    private void removePairsTouching(int index) {
        ArrayList<Integer> stack = new ArrayList<Integer>();
        ArrayList<int[]> remove = new ArrayList<int[]>();
        for (int i = 0; i < elements.size(); i++) {
            LogicElementItem item = elements.get(i);
            for (int k = 0; k < item.openCount; k++)
                stack.add(i);
            for (int k = 0; k < item.closeCount && !stack.isEmpty(); k++) {
                int open = stack.remove(stack.size() - 1);
                if (open == index || i == index)
                    remove.add(new int[]{open, i});
            }
        }
        for (int[] pair : remove) {
            elements.get(pair[0]).openCount--;
            elements.get(pair[1]).closeCount--;
        }
    }

    // The expression of the elements in use, e.g. "(A and B) or C". Brackets of an element not in
    // use move to its neighbours in use, so that the pairs still match.
    public String getLogicText() {
        StringBuilder sb = new StringBuilder();
        int pendingOpen = 0;
        int lastVisible = -1;
        for (int i = 0; i < elements.size(); i++) {
            LogicElementItem item = elements.get(i);
            if (!item.bView) {
                pendingOpen += item.openCount;
                if (item.closeCount > 0) {
                    int cancel = Math.min(pendingOpen, item.closeCount);
                    pendingOpen -= cancel;
                    for (int k = cancel; k < item.closeCount && lastVisible >= 0; k++)
                        sb.append(')');
                }
                continue;
            }
            if (lastVisible >= 0)
                sb.append(' ').append(item.strOperation).append(' ');
            for (int k = 0; k < pendingOpen + item.openCount; k++)
                sb.append('(');
            pendingOpen = 0;
            sb.append(item.strElement);
            for (int k = 0; k < item.closeCount; k++)
                sb.append(')');
            lastVisible = i;
        }
        return sb.toString();
    }

    // Draws all elements: elements not in use in grey, selected ones highlighted.
    public void reloadAll() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        spans.clear();
        for (int i = 0; i < elements.size(); i++) {
            LogicElementItem item = elements.get(i);
            int opStart = sb.length();
            if (i > 0)
                sb.append(' ').append(item.strOperation).append(' ');
            int opEnd = sb.length();
            for (int k = 0; k < item.openCount; k++) sb.append('(');
            int elStart = sb.length();
            sb.append(item.strElement);
            int elEnd = sb.length();
            for (int k = 0; k < item.closeCount; k++) sb.append(')');
            if (!item.bView)
                sb.setSpan(new ForegroundColorSpan(Color.GRAY), elStart, elEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (item.bSelected)
                sb.setSpan(new BackgroundColorSpan(Color.parseColor("#ffd27f")), elStart, elEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.add(new int[]{opStart, opEnd, elStart, sb.length()});
        }
        setText(sb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            for (int i = 0; i < spans.size(); i++) {
                int[] span = spans.get(i);
                if (bLogicEditFlag && offset >= span[0] && offset < span[1]) {
                    LogicElementItem item = elements.get(i);
                    item.strOperation = item.strOperation.equals(AND) ? OR : AND;
                    reloadAll();
                    return true;
                }
                if (offset >= span[2] && offset <= span[3]) {
                    elements.get(i).bSelected = !elements.get(i).bSelected;
                    reloadAll();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }
}
