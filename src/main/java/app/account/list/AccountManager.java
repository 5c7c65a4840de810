package app.account.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvera.corelib.util.FileStorage;

import app.account.Account;
import app.cert.SecureChannelManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/*******************************************************************************
 *
 * 사용자가 보유하고 있는 계좌 목록을 관리하는 클래스
 *
 *
 * - 계좌 추가
 * - 계좌 목록 구하기
 * - 계좌 정보 구하기
 * - 최근계좌 정보 구하기
 * - 계좌 정보 갱신
 *
 * 계좌순서파일 포맷 : 암호화한 고객번호[캐리지]암호화한 계좌번호:표시여부(1/0)[캐리지]...
 *******************************************************************************/
public class AccountManager {

    public static final String ACCOUNT_ORDER_FILENAME = "AccountOrder.dat";
    public static final String ACCOUNT_ORDER_FILENAME_NEW = "AccountOrder2.dat";

    /**
     * 파일 읽기 버퍼 크기
     */
    public static final int FILEIO_BUFFERSIZE = 8 * 1024;

    private static AccountManager instance;

    // 계좌 목록
    private ArrayList<Account> accounts = new ArrayList<Account>();

    // 최근 사용한 계좌 목록
    private ArrayList<Account> history = new ArrayList<Account>();

    // 상품명 목록
    private HashMap<String, String> productNames = new HashMap<String, String>();


    // 무료 요청 여부
    private boolean requestFree = false;


    /**
     * 상품명 목록 파일을 읽어서 들인다.
     */
    private void loadProductNames(Context ctx) {
        FileStorage storage = FileStorage.getInstance(ctx);
        if (storage == null)
            return;

        // 다운로드한 상품명 목록 확인
        InputStream is = storage.getInputStreamFromSD("system/account2.dat");

        // 자체 보유 상품명 목록 읽기
        if (is == null) {
            is = storage.getInputStreamFromAsset("system/account2.dat");

            if (is == null)
                return;
        }

        try {
            // Product list lines use a fixed width: the first 6 characters, trimmed, are the key
            // and the rest is the name. For example, "12345 Fund X" maps "12345" to "Fund X".
            // Lines of 6 characters or fewer are skipped, and a later duplicate key overwrites an
            // earlier one.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "euc-kr"), FILEIO_BUFFERSIZE);
            String strLine = null;
            while ((strLine = reader.readLine()) != null) {
                if (strLine.trim().equals(""))
                    continue;

                // key:name
                if (strLine.length() > 6) {
                    String key = strLine.substring(0, 6).trim();
                    String name = strLine.substring(6);

                    productNames.put(key, name);
                }
            }

            reader.close();
            is.close();
        } catch (IOException e) {
        }
    }


    /**
     * 계좌목록에서 계좌번호와 일치하는 계좌중 계좌목록의 위치를 index 위치로 이동한다.
     *
     * @param index
     * @param strSrvAccountNo
     * @return 이동한 index 혹은 -1(index 범위 초과)
     */
    private int gatherAccountAt(int index, String strSrvAccountNo) {
        if (index >= accounts.size())
            return -1;

        // Gathers every account whose number matches into one block starting at index, in list
        // order, and leaves the other accounts in their relative order. For example, [A,B,A,C]
        // with index 0 and key A becomes [A,A,B,C] and returns 2.
        int curIndex = index;
        int fromIndex = index;
        while (fromIndex < accounts.size()) {
            Account findAccount = accounts.get(fromIndex);

            if (findAccount.m_strAccountNo.equals(strSrvAccountNo)) {
                // index와 일치할 경우 이동할 필요가 없다.
                if (fromIndex != curIndex)
                    accounts.add(curIndex, accounts.remove(fromIndex));

                curIndex++;
            }

            fromIndex++;
        }
        // When nothing matches, this returns index unchanged, so the caller's next key fills the
        // same slot. The -1 result happens only once index reaches the list size.
        return curIndex;
    }


    /**
     * 계좌이력순서에 따라 소팅하기 위한 오름차순 정렬(history 순서에 맞춘다)
     *
     * @param items
     * @param left
     * @param right
     * @return
     */
    private int partitionByHistoryOrder(ArrayList<Account> items, int left, int right) {
        // This is a Hoare partition around the history order of the middle element. Elements equal
        // to the pivot may end up on either side.
        int order = items.get((left + right) / 2).getHistoryOrder();
        int i = left, j = right;

        while (i <= j) {
            while (items.get(i).getHistoryOrder() < order) {
                i++;
            }

            while (items.get(j).getHistoryOrder() > order) {
                j--;
            }

            if (i <= j) {
                Account temp1 = items.get(i);
                Account temp2 = items.get(j);

                items.set(i, temp2);
                items.set(j, temp1);
                i++;
                j--;
            }
        }

        // Returns the first index of the right part. The caller recurses on [left, index-1] and
        // [index, right].
        return i;
    }


    /**
     * 계좌이력순서에 따라 소팅하기 위한 오름차순 정렬(history 순서에 맞춘다)
     *
     * @param items
     * @param left
     * @param right
     */
    private void quickSortByHistoryOrder(ArrayList<Account> items, int left, int right) {
        int index = partitionByHistoryOrder(items, left, right);

        if (left < index - 1) {
            quickSortByHistoryOrder(items, left, index - 1);
        }
        if (index < right) {
            quickSortByHistoryOrder(items, index, right);
        }
    }


    /**
     * An instance made here has no product names loaded. Only initManager loads them.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }

        return instance;
    }


    public static void initManager(Context ctx) {
        if (instance != null) {
            instance.resetManager();
            instance = null;
        }

        // The old instance is cleared before it is dropped. Callers still holding the old instance
        // see empty lists.
        instance = new AccountManager();
        instance.loadProductNames(ctx);
    }


    /**
     * 새 계좌를 추가하기 위한 계좌객체를 반환한다.
     *
     * @return
     */
    public static Account newAccount() {
        return new Account();
    }


    /**
     * 계좌목록에 계좌정보를 넣는다(이미 존재하는 계좌는 덮어씌운다).
     *
     * @param account
     */
    public void addAccount(Account account) {
        // 상품명 키값 설정하고 상품명 설정
        account.setProductNameKey();
        // The key must be set before the lookup, because getAccountProductName reads the key from
        // the account.
        account.setProductName(getAccountProductName(account));

        // 계좌번호로 중복검사
        int index = getAccountIndex(account.m_strAccountNo);

        // A duplicate account number replaces the entry at its existing position, so list order is
        // kept.
        if (index < 0) {
            // 없으면 목록에 추가
            accounts.add(account);
        } else {
            // 있으면 덮어씌운다
            accounts.set(index, account);
        }
    }


    /**
     * 최근 사용한 계좌 목록을 갱신한다.
     *
     * @param account
     */
    public void addAccountHistory(Account account) {
        String strAccountKey = account.m_strAccountNo;
        boolean isExist = false;

        // 기존 최근 사용한 계좌목록에 존재여부 확인
        for (int i = 0; i < history.size(); i++) {
            Account org = history.get(i);

            if (org.m_strAccountNo.equals(strAccountKey)) {
                // 가장 최근 사용한 계좌 재사용은 무시
                if (i == 0)
                    return;

                // Moves an existing entry to the front without copying it again, so the history
                // keeps a single entry per account number.
                history.add(0, history.remove(i));

                isExist = true;
                break;
            }
        }

        // 새로운 최근 사용한 계좌를 맨 앞에 추가
        if (!isExist) {
            // New history entries are copies of the account-list entries, not shared references.
            // An entry is added only when the copied number is not empty.
            Account copyAccount = new Account(getAccount(strAccountKey));

            if (copyAccount.m_strAccountNo.length() > 0)
                history.add(0, copyAccount);
        }
    }


    /**
     * 계좌 순서를 저장하고 최근사용 목록을 이력순서로 정렬한다.
     *
     * @param context
     * @param strCust
     */
    public void applyAccountCloud(Context context, String strCust) {
        this.saveAccountOrderList(context, strCust);

        // The list is saved before sorting, so the file keeps account-list order, not history
        // order. The sort acts only on the copy.
        ArrayList<Account> history = (ArrayList<Account>)accounts.clone();
        this.history = history;
        // The sort range is inclusive, so it ends at size()-1.
        if (history.size() > 0)
            quickSortByHistoryOrder(history, 0, history.size()-1);
    }


    /**
     * 계좌번호 목록 순서대로 계좌목록을 정렬한다.
     *
     * @param accountOrder
     * @return
     */
    public boolean applyAccountOrder(Vector<String> accountOrder) {
        if (accountOrder == null)
            return false;

        if (accountOrder.size() <= 0)
            return false;


        // 순서대로 계좌번호에 맞게 앞으로 정렬한다.
        int index = 0;
        for (String accountKey : accountOrder) {
            // 정렬 실패
            index = gatherAccountAt(index, accountKey);
            if (index < 0)
                break;
        }

        // Returns true even when gathering stopped early. It returns false only for a null or
        // empty order list.
        return true;
    }


    /**
     * 계좌 정렬 파일을 읽어 계좌목록을 정렬하고 계좌 표시 여부를 설정한다.
     * 파일이 없으면 이전 형식의 계좌 정렬 파일로 처리한다.
     *
     * 계좌번호 목록은 계좌정렬파일 형식에 맞춘다(계좌번호:표시여부).
     *
     * @param context
     * @param strCust
     */
    public void arrangeAccountOrder(Context context, String strCust) {
        FileStorage storage = FileStorage.getInstance(context);
        if (storage == null)
            return;

        // 다운로드한 계좌\AccountOrder2.dat 파일을 읽어 온다.
        InputStream is = storage.getInputStreamFromSD("user/" + ACCOUNT_ORDER_FILENAME_NEW);
        // With no new-format file, the old file is read instead. Once saveAccountOrderList has
        // run, only the new format is written.
        if (is == null) {
            arrangeAccountOrder_old(context, strCust);
            return;
        }

        Vector<String> rawContent = new Vector<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "euc-kr"));
            String strLine = null;
            while ((strLine = reader.readLine()) != null) {
                // 읽은 내용을 목록에 들인다.
                rawContent.add(strLine);
            }
            reader.close();
        } catch (IOException e) {
            return;
        }

        // 첫줄이 없으면 내용이 없는 파일이다
        if (rawContent.size() <= 0)
            return;

        // 첫 줄 고객번호가 일치하지 않으면 다른 사람 파일이다.
        String strFileCust = rawContent.get(0);
        // New-format files encode values with decryptSelf_new. The old file uses getDecodeText, so
        // the two formats are not interchangeable.
        strFileCust = SecureChannelManager.decryptSelf_new(strFileCust);
        if (!strFileCust.equals(strCust))
            return;


        // 첫줄을 제외하고 실제 정렬 작업 수행
        int index = 0;
        String accountKey, strAccountNo;
        for (int i = 1; i < rawContent.size(); i++) {
            accountKey = rawContent.get(i);
            // A line with no ':' yields a one-element array and takes the gather path. An empty
            // line decodes an empty number.
            String[] values = accountKey.split(":");
            strAccountNo = values[0];
            strAccountNo = SecureChannelManager.decryptSelf_new(strAccountNo);

            // 숨김설정(두번째 컬럼)이 없는 경우
            if (values.length < 2) {
                // 순서대로 계좌번호에 맞게 앞으로 정렬한다.
                index = gatherAccountAt(index, strAccountNo);
                // 정렬 실패
                if (index < 0)
                    break;
            } else {
                // Any second column other than "1" marks the account hidden. This matches the
                // "1"/"0" that saveAccountOrderList writes.
                index = moveAccountAt(index, strAccountNo, values[1].equals("1"));
                // 정렬 실패
                if (index < 0)
                    break;
            }
        }

        // 최근사용 계좌목록도 계좌목록 순서로 다시 만든다.
        ArrayList<Account> history = (ArrayList<Account>)accounts.clone();
        // Recent history is replaced by a shallow copy of the account list in its new order, and
        // any earlier recent-use order is lost. Both lists share the same Account objects.
        this.history = history;
    }


    /**
     * 이전 형식의 계좌 정렬 파일을 읽어 계좌목록을 정렬한다.
     *
     * 계좌번호 목록은 계좌정렬파일 형식에 맞춘다(계좌\n계좌\n계좌...).
     *
     * @param context
     * @param strCust
     */
    public void arrangeAccountOrder_old(Context context, String strCust) {
        FileStorage storage = FileStorage.getInstance(context);
        if (storage == null)
            return;

        // 다운로드한 계좌\AccountOrder.dat 파일을 읽어 온다.
        InputStream is = storage.getInputStreamFromSD("user/" + ACCOUNT_ORDER_FILENAME);

        if (is == null) {
            return;
        }

        Vector<String> rawContent = new Vector<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "euc-kr"));
            String strLine = null;
            while ((strLine = reader.readLine()) != null) {
                // 읽은 내용을 목록에 들인다.
                rawContent.add(strLine);
            }
            reader.close();
        } catch (IOException e) {
            return;
        }

        // 첫줄이 없으면 내용이 없는 파일이다
        if (rawContent.size() <= 0)
            return;

        // 첫 줄 고객번호가 일치하지 않으면 다른 사람 파일이다.
        String strFileCust = rawContent.get(0);
        strFileCust = SecureChannelManager.getDecodeText(strFileCust);
        if (!strFileCust.equals(strCust))
            return;


        // 첫줄을 제외하고 실제 정렬 작업 수행
        int index = 0;
        String accountKey, strAccountNo;
        for (int i = 1; i < rawContent.size(); i++) {
            accountKey = rawContent.get(i);
            strAccountNo = SecureChannelManager.getDecodeText(accountKey);

            index = gatherAccountAt(index, strAccountNo);
            // 정렬 실패
            if (index < 0)
                break;
        }

        // 최근사용 계좌목록도 계좌목록 순서로 다시 만든다.
        ArrayList<Account> history = (ArrayList<Account>)accounts.clone();
        this.history = history;
    }


    /**
     * 상품코드 014 계좌 보유 여부 확인
     *
     * @return true: 014 계좌 보유 고객, false: 아님
     */
    public boolean checkRtpJoinUser() {
        // This reads the singleton, not this instance, so it checks product code "014" on whatever
        // instance is current.
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager == null) {
            return false;
        }

        if (accountManager.getAccountCount() > 0) {
            ArrayList<Account> acItems = accountManager.getAccountList();
            if (acItems == null) {
                return false;
            }

            for (Account account : acItems) {

                if (!TextUtils.isEmpty(account.m_strProductCode)
                        && "014".equals(account.m_strProductCode)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * 모든 계좌 정보를 지운다.
     */
    public void clearAccountList() {
        accounts.clear();
    }


    /**
     * 계좌번호에 대한 계좌를 반환한다.
     *
     * @param strAccountNo
     * @return
     */
    public Account getAccount(String strAccountNo) {
        Account account;
        for (int i = 0; i < accounts.size(); i++) {
            account = accounts.get(i);
            if (account.m_strAccountNo.equals(strAccountNo)) {
                return accounts.get(i);
            }
        }
        return null;
    }


    /**
     * 계좌목록의 계좌갯수를 구한다.
     *
     * @return
     */
    public int getAccountCount() {
        return accounts.size();
    }


    /**
     * 최근 사용한 계좌 목록의 계좌 객체를 반환한다.
     *
     * @param index 0인덱스로 시작
     * @return 최근 사용한 계좌 정보 객체
     */
    public Account getAccountInHistory(int index) {
        if (history == null || history.size() == 0)
            return null;

        if (index < 0
                || index >= history.size())
            return null;

        return history.get(index);
    }


    /**
     * 계좌목록에서 해당 계좌의 인덱스를 반환한다.
     *
     * @param strAccountNo 계좌번호
     * @return
     */
    public int getAccountIndex(String strAccountNo) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).m_strAccountNo.equals(strAccountNo))
                return i;
        }

        return -1;
    }


    /**
     * 계좌목록을 반환한다.
     *
     * @return 계좌목록
     */
    public ArrayList<Account> getAccountList() {
        // This returns the internal list itself, so changes by the caller affect this manager.
        return accounts;
    }


    /**
     * 해당 계좌의 계좌명을 반환한다.
     *
     * @param strAccountNo 계좌번호
     * @return
     */
    public String getAccountName(String strAccountNo) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).m_strAccountNo.equals(strAccountNo))
                return accounts.get(i).m_strName;
        }

        // An unknown account number yields an empty string, not null.
        return "";
    }


    /**
     * 계좌 순서 파일에서 정렬을 위한 계좌 목록을 반환한다.
     *
     * @param result       계좌가 담길 컬렉션(타입은 Vector)
     * @param context
     * @param strCustomer
     */
    public void getAccountOrder(Vector<String> result, Context context, String strCustomer) {
        FileStorage storage = FileStorage.getInstance(context);
        if (storage == null)
            return;

        // 다운로드한 계좌\AccountOrder.dat 파일을 읽어 온다.
        InputStream is = storage.getInputStreamFromSD("user/" + ACCOUNT_ORDER_FILENAME);

        if (is == null)
            return;

        Vector<String> rawContent = new Vector<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "euc-kr"));
            String strLine = null;
            while ((strLine = reader.readLine()) != null) {
                // 읽은 내용을 목록에 들인다.
                rawContent.add(strLine);
            }
            reader.close();
        } catch (IOException e) {
            return;
        }

        // 첫줄이 없으면 내용이 없는 파일이다
        if (rawContent.size() <= 0)
            return;

        // 첫 줄 고객번호가 일치하지 않으면 다른 사람 파일이다.
        String strFileCust = rawContent.get(0);
        strFileCust = SecureChannelManager.getDecodeText(strFileCust);
        if (!strFileCust.equals(strCustomer))
            return;

        // 첫줄을 제외하고 결과 목록에 들인다.
        for (int i = 1; i < rawContent.size(); i++) {
            // Lines are added still encoded, and result is appended to without being cleared
            // first.
            result.add(rawContent.get(i));
        }
    }


    /**
     * 계좌상품코드에 대한 상품명을 반환한다.
     *
     * @param strAccountNo 계좌번호
     * @return
     */
    public String getAccountProductName(String strAccountNo) {
        Account account = getAccount(strAccountNo);

        if (account == null)
            return "";

        return getAccountProductName(account);
    }


    /**
     * 계좌상품코드에 대한 상품명을 반환한다.
     *
     * @param account 계좌 클래스
     * @return
     */
    public String getAccountProductName(Account account) {
        if (account == null)
            return "";

        String strKey = account.getProductNameKey();
        if (productNames.containsKey(strKey)) {
            return productNames.get(strKey);
        }

        // An unknown key yields an empty string, not null.
        return "";
    }


    /**
     * 계좌상품코드에 대한 상품명을 반환한다.
     *
     * @param strProductKey 상품키
     * @return
     */
    public String getAccountProductNamefromKey(String strProductKey) {
        if (productNames.containsKey(strProductKey)) {
            return productNames.get(strProductKey);
        }

        return "";
    }


    /**
     * 계좌번호 문자열을 구한다.
     *
     * @return
     */
    public String getAccountStrList() {
        StringBuilder strBuffer = new StringBuilder();
        Account item = null;

        for (int i = 0; i < accounts.size(); i++) {
            item = accounts.get(i);
            // Numbers are concatenated with no separator.
            strBuffer.append(item.m_strAccountNo);
        }

        return strBuffer.toString();
    }


    /**
     * 최근 사용한 계좌 갯수를 구한다.
     *
     * @return
     */
    public int getHistoryCount() {
        return history.size();
    }


    public ArrayList<Account> getHistoryList() {
        return history;
    }


    /**
     * 스마트계좌 개수를 반환한다.
     *
     * @return 스마트계좌수
     */
    public int getSmartAccCount() {
        int result = 0;

        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).m_isSmart)
                result++;
        }

        return result;
    }


    /**
     * 계좌번호가 존재하는지를 반환한다.
     *
     * @param strAccountNo 계좌번호
     * @return
     */
    public boolean isAccountExist(String strAccountNo) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).m_strAccountNo.equals(strAccountNo))
                return true;
        }

        return false;
    }

    public boolean isRequestFree() {
        return this.requestFree;
    }


    /**
     * 테스트용 계좌 정보를 읽는다.
     *
     * @param ctx
     */
    public void loadTestAccountInfo(Context ctx) {
        FileStorage storage = FileStorage.getInstance(ctx);
        if (storage == null)
            return;

        // 다운로드한 테스트 계좌목록을 확인(없으면 프로젝트 내 계좌목록으로 대체)
        InputStream is = storage.getInputStreamFromSD("temp/account_test.dat");

        // 자체 보유 계좌 정보 읽기
        if (is == null) {
            is = storage.getInputStreamFromAsset("temp/account_test.dat");

            if (is == null)
                return;
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "euc-kr"), FILEIO_BUFFERSIZE);
            String strLine = null;
            String[] fields = null;
            Account account = null;

            while ((strLine = reader.readLine()) != null) {
                // Lines starting with '#' are treated as comments.
                if (strLine.trim().equals("") || strLine.charAt(0) == '#')
                    continue;

                fields = strLine.split(",");

                // String.split drops trailing empty fields, so a line whose last columns are empty
                // counts fewer than 15 fields and is skipped. Fields past index 14 are ignored.
                if (fields.length < 15)
                    continue;

                account = AccountManager.newAccount();

                account.setAccountNo(fields[0]);
                account.setAccountPwd(fields[1]);
                account.setAccountName(fields[2]);
                account.setBankTransfer(fields[3].equals("1"));
                account.setAccntTransfer(fields[4].equals("1"));
                account.setAMBAgreement(fields[5]);
                account.setCMAAgreement(fields[6]);
                account.setJonghapGubun(fields[7]);
                account.setWrapAccount(fields[8].equals("1"));
                account.set100AgeAccount(fields[9].equals("1"));
                // Unlike the other flags, the password-init flag is true when the field is "0".
                account.setPasswdInit(fields[10].equals("0"));
                account.setTxAccount(fields[11].equals("1"));
                account.setProductCode(fields[12]);
                account.setBranchCode(fields[13]);
                account.setAccountGubun(fields[14]);

                // The same account number read twice keeps only the last line, in the first line's
                // position.
                this.addAccount(account);
            }

            reader.close();
            is.close();
        } catch (IOException e) {
        }
    }


    /**
     * 계좌번호가 index 위치로 모으며, 계좌숨김 여부를 설정한다.
     *
     * @param index
     * @param strSrvAccountNo
     * @param m_isVisible     숨김 여부
     * @return 이동한 index 혹은 -1(index 범위 초과)
     */
    public int moveAccountAt(int index, String strSrvAccountNo, boolean m_isVisible) {
        // Unlike gatherAccountAt, this moves only the first match at or after index. Later
        // duplicates stay where they are.
        if (index >= accounts.size())
            return -1;

        int fromIndex = index;
        while (fromIndex < accounts.size()) {
            Account findAccount = accounts.get(fromIndex);

            if (findAccount.m_strAccountNo.equals(strSrvAccountNo)) {
                // index와 일치할 경우 이동할 필요가 없다.
                if (fromIndex != index) {
                    accounts.add(index, accounts.remove(fromIndex));
                    accounts.get(index).m_isVisible = m_isVisible;
                } else {
                    accounts.get(index).m_isVisible = m_isVisible;
                }

                return index + 1;
            }

            fromIndex++;
        }
        // When no match is found, index comes back unchanged, so the next key can take this slot.
        return index;
    }


    /**
     * 계좌를 삭제한다.
     *
     * @param strAccountNo 계좌번호
     */
    public void removeAccount(String strAccountNo) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).m_strAccountNo.equals(strAccountNo)) {
                accounts.remove(i);
            }
        }
    }


    /**
     * 계좌정보를 정리한다.
     */
    public void resetManager() {
        accounts.clear();
        history.clear();

        // Product names are kept. Only initManager reloads them.
        requestFree = false;
    }


    /**
     * 계좌 순서를 설정한 고객의 계좌 목록들을 파일에 저장한다.
     *
     * 계좌번호 목록은 계좌정렬파일 형식에 맞춘다(계좌번호:표시여부).
     */
    public void saveAccountOrderList(Context context, String strCust) {
        // 파일입출력 클래스 인스턴스 생성
        FileStorage storage = FileStorage.getInstance(context);
        if (storage == null)
            return;

        // 계좌\AccountOrder2.dat 파일을 쓰기 위해 연다.
        OutputStream os = storage.getOutputStreamFromSD("user/" + ACCOUNT_ORDER_FILENAME_NEW);
        if (os == null)
            return;

        try {
            // 저장 준비
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "euc-kr"));

            // 고객번호 저장
            writer.write(SecureChannelManager.encryptSelf_new(strCust));
            writer.newLine();

            // 계좌번호 저장(계좌번호:표시여부)
            for (int i = 0; i < accounts.size(); i++) {
                // Each line is the encrypted account number and the visibility flag, written in
                // current list order after the encrypted customer line.
                writer.write(String.format("%s:%s", SecureChannelManager.encryptSelf_new(accounts.get(i).m_strAccountNo), (accounts.get(i).isVisible() ? "1" : "0")));
                writer.newLine();
            }

            // 마무리
            writer.close();
        } catch (IOException e) {
        }
    }


    public void setAccountFreeType(String strAccountNo, int type) {
        Account account = getAccount(strAccountNo);
        if (account == null)
            return;

        account.setAccountFreeType(type);
    }


    public void setAccountList(ArrayList<Account> accounts) {
        // The given list is stored as is, so the caller and this manager share it from now on.
        this.accounts = accounts;
    }


    public void setHistoryList(ArrayList<Account> history) {
        this.history = history;
    }


    public void setRequestFree() {
        this.requestFree = true;
    }


    /**
     * 계좌번호가 있는 계좌의 스마트 계좌 여부 설정(ALL = 모든 계좌)
     *
     * @param strAccountNo
     * @param value
     */
    public void setSmartFlag(String strAccountNo, boolean value) {
        if (strAccountNo.trim().length() <= 0)
            return;

        // "ALL" is matched case-insensitively and sets every account.
        boolean isAllAccount = strAccountNo.equalsIgnoreCase("ALL");

        if (isAllAccount) {
            for (int i = 0; i < accounts.size(); i++) {
                accounts.get(i).setUseSmart(value);
            }
        } else {
            if (strAccountNo.length() <= 6)
                return;

            // 일반식 계좌번호 : 30101.30-000001
            // 마스터계좌번호 : 301.00-000001
            String strBranch = strAccountNo.substring(0, 3);
            String strSub = strAccountNo.substring(3, 5);
            String strUnique = strAccountNo.substring(5);

            // 마스터계좌 처리
            if (strSub.equals("00")) {
                Account account;
                String findBranch, findUnique;
                for (int i = 0; i < accounts.size(); i++) {
                    account = accounts.get(i);
                    // Every stored account number must be at least 5 characters long here, or
                    // substring throws.
                    findBranch = account.m_strAccountNo.substring(0, 3);
                    findUnique = account.m_strAccountNo.substring(5);

                    if (findBranch.equals(strBranch)
                            && findUnique.equals(strUnique)) {
                        account.setUseSmart(value);
                    }
                }
            }
            // 일반식계좌번호 처리
            else {
                Account account = this.getAccount(strAccountNo);
                if (account != null) {
                    account.setUseSmart(value);
                }
            }
        }
    }


    /**
     * 보유 계좌목록을 로그에 기록한다.
     */
    public void writeLog() {
        Account account;

        Log.d("계좌관리자", "계좌수 : " + accounts.size());
        for (int i = 0; i < accounts.size(); i++) {
            account = accounts.get(i);
            Log.d("계좌관리자", "계좌[" + i + "] " + account.toString());
        }
    }


    /**
     * 계좌목록에서 위치별 계좌를 가져온다.
     *
     * @param index 0 인덱스로 시작한다.
     * @return
     */
    public Account getAccount(int index) {
        if (accounts == null || accounts.size() == 0)
            return null;

        if (index < 0
                || index >= accounts.size())
            return null;

        return accounts.get(index);
    }


    public boolean isAccountExist(String branch, String subject, String unique) {
        // 마스터계좌가 아니면 전체 계좌번호로 확인
        if (!subject.equals("00"))
            return this.isAccountExist(branch + subject + unique);


        // 마스터계좌 처리
        String findBranch, findUnique;
        Account account;
        int len = accounts.size();
        for (int i = 0; i < len; i++) {
            account = accounts.get(i);
            findBranch = account.m_strAccountNo.substring(0, 3);
            findUnique = account.m_strAccountNo.substring(5);

            if (findBranch.equals(branch) && findUnique.equals(unique)) {
                return true;
            }
        }

        return false;
    }


    public void addAccount(String strAccountNo, String strAccountPwd, String strAccountName
            , int nAccountGubun, boolean m_isWrapAccount, boolean m_isTxGubun, boolean m_isPwdInit
            , String strProductCode, String strBranchCode) {

        Account account = new Account();

        account.m_strAccountNo = strAccountNo;
        account.setAccountPwd(strAccountPwd);
        account.m_strName = strAccountName;
        account.m_nGubun = nAccountGubun;
        account.m_isWrapAccount = m_isWrapAccount;
        account.m_isTxGubun = m_isTxGubun;
        account.m_isPwdInit = m_isPwdInit;
        // The product code is set before addAccount, which derives the product name key and name
        // from it.
        account.m_strProductCode = strProductCode;
        account.m_strBranchCode = strBranchCode;

        this.addAccount(account);
    }

}
