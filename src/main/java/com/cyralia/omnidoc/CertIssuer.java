/*
 * Collects the inputs for one batch of document issuance through chained setters, then runs the
 * batch on a background thread. That thread checks the license, certificate password and resident
 * number, and adds an address item before the first item in the 0x3000000 group. It then copies
 * every item into a native request struct, starts a second thread for the issuance call, and polls
 * the struct every progressInterval milliseconds for documents that are already done. When the
 * issuance call returns, the per-group result codes are copied into item line numbers and the
 * final documents or errors are gathered. The OmniDoc engine, struct handle and count are static,
 * so they are shared by every request, and each run holds the CertIssuer.class lock.
 */
package com.cyralia.omnidoc;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Holds the shared engine state and the listener types used by CertRequest.
 */
public class CertIssuer {
    /**
     * Builder for one issuance batch. Each setter returns this so calls can be chained before
     * request().
     */
    public static class CertRequest {
        private String licenseKey = null;

        private ProgressListener progressListener = null;
        private IssueListener issueListener = null;
        private CompleteListener completeListener = null;

        /**
         * Documents in the order they are sent. request() may insert an address item into this
         * list.
         */
        private ArrayList<RequestItem> items = null;

        /**
         * Per-group result codes from the issuance call. request() sets this to null before
         * issuing, and the polling loop waits for it to become non-null again.
         */
        private int[] results = null;

        private String docName = null;

        private String encRrnFront = null;
        private String encRrnBack = null;

        private String addressLine1 = null;
        private String addressLine2 = null;

        private String certPath = null;
        private byte[] certBytes = null;
        private byte[] certKeyBytes = null;
        private String encCertPassword = null;

        /**
         * Sleep between polls in request(), in milliseconds. It also sets how often progress and
         * early-issue callbacks can fire.
         */
        private long progressInterval = 200;

        /**
         * One document in the batch. The type and op1 to op10 plus lang are passed unchanged to
         * CertRequestStructSet, and state, issued, ret and line are outputs that request() fills
         * in.
         */
        public class RequestItem {
            public long type = -1;
            public String op1 = null;
            public String op2 = null;
            public String op3 = null;
            public String op4 = null;
            public String op5 = null;
            public String op6 = null;
            public String op7 = null;
            public String op8 = null;
            public String op9 = null;
            public String op10 = null;
            public String lang = null;
            public ItemState state = ItemState.READY;
            public String issued = null;
            public long ret = -1;
            public long line = -1;

            public RequestItem(long type, String op1, String op2, String op3, String op4, String op5, String op6, String op7, String op8, String op9, String op10, String lang) {
                this.type = type;
                this.op1 = op1;
                this.op2 = op2;
                this.op3 = op3;
                this.op4 = op4;
                this.op5 = op5;
                this.op6 = op6;
                this.op7 = op7;
                this.op8 = op8;
                this.op9 = op9;
                this.op10 = op10;
                this.lang = lang;
            }
        }

        /**
         * Only the first constructor call that has a non-null context creates the shared OmniDoc.
         * Later contexts are ignored, so a request built with a null context before any other
         * request has no engine, and the encrypting setters fail on it.
         */
        public CertRequest(Context context, String licenseKey) {
            this.licenseKey = licenseKey;
            items = new ArrayList<>();
            if(omniDoc == null && context != null) {
                omniDoc = new OmniDoc(context);
            }
        }

        private void setLine(long type, int line) {
            for (int i = 0; i < items.size(); i++) {
                if (((items.get(i).type & (~0xFFFFFL)) == type) && items.get(i).issued == null) {
                    items.get(i).line = line;
                }
            }
        }

        /**
         * Same as the constructor; provided for call chains that start from a static method.
         */
        public static CertRequest initialize(Context context, String licenseKey) {
            return new CertRequest(context, licenseKey);
        }

        /**
         * Sent to CertIssue or CertIssueData as the document name.
         */
        public CertRequest setName(String name) {
            this.docName = name;
            return this;
        }

        /**
         * The caller's arrays are encrypted by the engine and then overwritten with zeros, so they
         * cannot be reused after this call. This needs the shared OmniDoc to exist already.
         */
        public CertRequest setRrn(byte[] rrnFront, byte[] rrnBack) {
            encRrnFront = omniDoc.EncryptParams(rrnFront);
            encRrnBack = omniDoc.EncryptParams(rrnBack);

            for(int i = 0; i < rrnFront.length; i++) {
                rrnFront[i] = 0;
            }

            for(int i = 0; i < rrnBack.length; i++) {
                rrnBack[i] = 0;
            }

            return this;
        }

        /**
         * Only used if some item in the 0x3000000 group is present when request() runs. The two
         * lines become op1 and op2 of the inserted item of type 0x3000001.
         */
        public CertRequest setAddress(String addressLine1, String addressLine2) {
            this.addressLine1 = addressLine1;
            this.addressLine2 = addressLine2;

            return this;
        }

        /**
         * Duplicate types are kept. Lookups by type, such as getIssuedResult, return the first
         * matching item.
         */
        public CertRequest setIssueDoc(long type, String op1, String op2, String op3, String op4, String op5, String op6, String op7, String op8, String op9, String op10, String lang) {
            items.add(new RequestItem(type, op1, op2, op3, op4, op5, op6, op7, op8, op9, op10, lang));
            return this;
        }

        /**
         * When set, this path wins over setCertData in every check and in issuance. The path is
         * passed as getBytes() in the platform default charset.
         */
        public CertRequest setCertPath(String certPath) {
            this.certPath = certPath;
            return this;
        }

        public CertRequest setCertData(byte[] certBytes, byte[] certKeyBytes) {
            this.certBytes = certBytes;
            this.certKeyBytes = certKeyBytes;
            return this;
        }

        /**
         * Encrypts the password, then zeroes the caller's array. If this is never called, null is
         * passed as the encrypted password.
         */
        public CertRequest setCertPass(byte[] pass) {
            encCertPassword = omniDoc.EncryptParams(pass);
            for(int i = 0; i < pass.length; i++) {
                pass[i] = 0;
            }
            return this;
        }

        public CertRequest setProgressTerm(long progressInterval) {
            this.progressInterval = progressInterval;
            return this;
        }

        public CertRequest setProgressListener(ProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        public CertRequest setIssueListener(IssueListener listener) {
            this.issueListener = listener;
            return this;
        }

        /**
         * Returns at once. All work and every listener callback run on a new thread, not the
         * caller's.
         */
        public void request(CompleteListener listener) {
            this.completeListener = listener;

            new Thread() {
                @Override
                public void run() {
                    synchronized (CertIssuer.class) {
                    // Frees the previous run's struct before a new one is allocated. Results of
                    // the previous run can still be read through the static handle until this
                    // point.
                    TermAndReset();

                    // A non-zero license result is passed to the complete listener as its state.
                    int ret = omniDoc.SetLicense(licenseKey);
                    if(ret != 0 && completeListener != null) {
                        completeListener.onODComplete(ret, "라이선스 오류");
                        return;
                    }

                    // Stays -1 when neither a path nor both certificate byte arrays were given, so
                    // that case is reported as code 97.
                    ret = -1;
                    if(certPath != null) {
                        ret = omniDoc.CheckCertPassword(certPath.getBytes(), encCertPassword);
                    } else if(certBytes != null && certKeyBytes != null) {
                        ret = omniDoc.CheckCertPasswordData(certBytes, certKeyBytes, encCertPassword);
                    }

                    if(ret != 0 && completeListener != null) {
                        completeListener.onODComplete(97, "공동인증서 암호 오류");
                        return;
                    }

                    // Same source choice as the password check. A failure is reported as code 98.
                    ret = -1;
                    if(certPath != null) {
                        ret = omniDoc.CheckRRN(certPath.getBytes(), encCertPassword, encRrnFront, encRrnBack);
                    } else if(certBytes != null && certKeyBytes != null) {
                        ret = omniDoc.CheckRRNData(certBytes, certKeyBytes, encCertPassword, encRrnFront, encRrnBack);
                    }

                    if(ret != 0 && completeListener != null) {
                        completeListener.onODComplete(98, "주민등록번호 오류");
                        return;
                    }

                    //주소지
                    for (int i = 0; i < items.size(); i++) {
                        if ((items.get(i).type & (~0xFFFFFL)) == 0x3000000) {
                            // Inserting at index i puts the address item just before the first
                            // item of its group. For example, [0x1000000, 0x3000005] becomes
                            // [0x1000000, 0x3000001, 0x3000005]. The break stops the loop from
                            // moving over the shifted list, and no item is added if the group's
                            // first item is already 0x3000001.
                            if (items.get(i).type != 0x3000001) {
                                items.add(i, new RequestItem(0x3000001, addressLine1, addressLine2, null, null, null, null, null, null, null, null, null));
                            }
                            break;
                        }
                    }

                    // The count includes any inserted address item, and the same handle and count
                    // are passed to every later struct call.
                    certCount = items.size();
                    certHandle = omniDoc.CertRequestStructInit(certCount);

                    for (int i = 0; i < items.size(); i++) {
                        RequestItem item = items.get(i);
                        // On a non-zero result, the failing item's type is sent as the complete
                        // state and the run stops without issuing.
                        ret = omniDoc.CertRequestStructSet(certHandle, certCount, item.type, item.op1, item.op2, item.op3, item.op4, item.op5, item.op6, item.op7, item.op8, item.op9, item.op10, item.lang);
                        if (ret != 0) {
                            if (completeListener != null) {
                                completeListener.onODComplete(item.type, "라이선스 오류");
                            }
                            return;
                        }
                    }

                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).state = ItemState.PROCESSING;
                    }

                    // Cleared so the polling loop below waits for this run's output and not a
                    // stale array.
                    results = null;

                    // Issuance runs on its own thread so this one can poll. The assignment to
                    // results is what ends the loop below.
                    new Thread() {
                        @Override
                        public void run() {
                            if(certPath != null) {
                                results = omniDoc.CertIssue(certPath.getBytes(), encCertPassword, docName, encRrnFront, encRrnBack, certCount, certHandle);
                            } else if(certBytes != null && certKeyBytes != null) {
                                results = omniDoc.CertIssueData(certBytes, certKeyBytes, encCertPassword, docName, encRrnFront, encRrnBack, certCount, certHandle);
                            }
                        }
                    }.start();

                    while (results == null) {
                        try {
                            Thread.sleep(progressInterval);
                        } catch (InterruptedException e) {
                        }
                        // This thread already holds the CertIssuer.class lock from the outer
                        // block, so this re-entry does not block.
                        synchronized (CertIssuer.class) {
                            for (int i = 0; i < items.size(); i++) {
                                // The address item is an input and is never fetched as a document.
                                // An item that is issued early is reported once here with err 0
                                // and line "0", and the final loop skips it.
                                if (items.get(i).issued == null && items.get(i).type != 0x3000001) {
                                    items.get(i).issued = omniDoc.CertRequestStructGetCert(certHandle, certCount, items.get(i).type);
                                    if (items.get(i).issued != null) {
                                        if (issueListener != null) {
                                            issueListener.onODIssueListener(items.get(i).type, 0, "0", items.get(i).issued);
                                        }
                                    }
                                }
                            }
                        }

                        // The engine's progress value is always reported against a total of 100.
                        if (progressListener != null) {
                            progressListener.onODProgress(omniDoc.GetProgress(), 100);
                        }
                    }

                    if (results != null) {
                        // Each non-zero slot i is mapped through the switch to one document group,
                        // and its code is stored as line on that group's unissued items. For
                        // example, results[1] = 5 gives setLine(0x1000000, 5). Slots with no case,
                        // such as 24, are ignored.
                        for (int i = 0; i < results.length; i++) {
                            if (results[i] != 0) {
                                switch (i) {
                                    case 0:
                                        setLine(0x4000000, results[i]);
                                        break;
                                    case 1:
                                        setLine(0x1000000, results[i]);
                                        break;
                                    case 2:
                                        setLine(0x2000000, results[i]);
                                        break;
                                    case 3:
                                        setLine(0x8000000, results[i]);
                                        break;
                                    case 4:
                                        setLine(0x10000000, results[i]);
                                        break;
                                    case 5:
                                        setLine(0x20000000, results[i]);
                                        break;
                                    case 6:
                                        setLine(0x40000000, results[i]);
                                        break;
                                    case 7:
                                        setLine(0x80000000, results[i]);
                                        break;
                                    case 8:
                                        setLine(0x100000, results[i]);
                                        break;
                                    case 9:
                                        setLine(0x200000, results[i]);
                                        break;
                                    case 10:
                                        setLine(0x300000, results[i]);
                                        break;
                                    case 11:
                                        setLine(0x400000, results[i]);
                                        break;
                                    case 12:
                                        setLine(0x500000, results[i]);
                                        break;
                                    case 13:
                                        setLine(0x80100000, results[i]);
                                        break;
                                    case 14:
                                        setLine(0x80200000, results[i]);
                                        break;
                                    case 15:
                                        setLine(0x80300000, results[i]);
                                        break;
                                    case 16:
                                        setLine(0x80400000, results[i]);
                                        break;
                                    case 17:
                                        setLine(0x80500000, results[i]);
                                        break;
                                    case 18:
                                        setLine(0x80600000, results[i]);
                                        break;
                                    case 19:
                                        setLine(0x1100000, results[i]);
                                        break;
                                    case 20:
                                        setLine(0x1200000, results[i]);
                                        break;
                                    case 21:
                                        setLine(0x1300000, results[i]);
                                        break;
                                    case 22:
                                        setLine(0x3000000, results[i]);
                                        break;
                                    case 23:
                                        setLine(0x1700000, results[i]);
                                        break;
                                    case 27:
                                        setLine(0x1800000, results[i]);
                                        break;
                                    case 29:
                                        setLine(0x2000000, results[i]);
                                        break;
                                    case 30:
                                        setLine(0x2100000, results[i]);
                                        break;
                                    case 31:
                                        setLine(0x2200000, results[i]);
                                        break;
                                    case 32:
                                        setLine(0x2300000, results[i]);
                                        break;
                                    case 33:
                                        setLine(0x11100000, results[i]);
                                        break;
                                    case 34:
                                        setLine(0x12100000, results[i]);
                                        break;
                                    case 35:
                                        setLine(0x13100000, results[i]);
                                        break;
                                }
                            }
                        }
                    }

                    // Final pass over items that were not reported during polling. If a document
                    // is present, line is reset to 0; otherwise ret takes the struct's error code
                    // and any line set above is kept.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).issued == null && items.get(i).type != 0x3000001) {
                            items.get(i).issued = omniDoc.CertRequestStructGetCert(certHandle, certCount, items.get(i).type);
                            if (items.get(i).issued == null) {
                                items.get(i).ret = omniDoc.CertRequestStructGetErr(certHandle, certCount, items.get(i).type);
                            } else {
                                items.get(i).line = 0;
                            }

                            if (issueListener != null) {
                                // Line is sent as a decimal string, so an item no group code
                                // touched reports "-1".
                                issueListener.onODIssueListener(items.get(i).type, items.get(i).ret, items.get(i).line + "",items.get(i).issued);
                            }
                        }
                    }

                    // A state of 0 with a null message marks the end of a run that got past all
                    // checks.
                    if (completeListener != null) {
                        completeListener.onODComplete(0, null);
                    }
                    }
                }
            }.start();
        }

        /**
         * ParseDocName converts the name to a type, and the first item with that exact type is
         * used.
         */
        public String getIssuedResult(String name) {
            return getIssuedResult(OmniDoc.ParseDocName(name));
        }

        public CertRequest setIssueDoc(String name) {
            return setIssueDoc(OmniDoc.ParseDocName(name));
        }

        public CertRequest setIssueDoc(long type) {
            return setIssueDoc(type, null, null, null, null, null, null, null, null, null, null, null);
        }

        public CertRequest setIssueDoc(String name, String op1, String op2, String op3, String op4, String op5, String op6, String op7, String op8, String op9, String op10, String lang) {
            return setIssueDoc(OmniDoc.ParseDocName(name), op1, op2, op3, op4, op5, op6, op7, op8, op9, op10, lang);
        }

        /**
         * Returns the first matching item's ret. It returns -1 both when no item matches and when
         * the item's ret was never set.
         */
        public long getIsseudErr(String name) {
            long type = OmniDoc.ParseDocName(name);

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == type) {
                    return items.get(i).ret;
                }
            }
            return -1;
        }

        public long getIsseudErr(long type) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == type) {
                    return items.get(i).ret;
                }
            }
            return -1;
        }

        /**
         * Returns null when no item has this exact type or the item was not issued. Group members
         * are not matched by their masked type here.
         */
        public String getIssuedResult(long type) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == type) {
                    return items.get(i).issued;
                }
            }
            return null;
        }

        /**
         * Passes the conversion straight to the shared engine.
         */
        public String xml2json(String xml) {
            return omniDoc.Xml2JsonGeneral(xml);
        }

        /**
         * Uses "OAEP:AES" as the client algorithm.
         */
        public String initOmniConn(String serverPub) {
            return initOmniConn("OAEP:AES", serverPub);
        }

        /**
         * serverPub must be JSON text with "sid" and "spub" strings. Parse errors and missing keys
         * are printed and give null, as does a null engine or input. On success, the engine's
         * encrypted sid is returned wrapped in a small JSON object.
         */
        public String initOmniConn(String clientAlg, String serverPub) {
            String encSid = null;

            if (omniDoc != null && serverPub != null) {
                try {
                    JSONObject jo = new JSONObject(serverPub);
                    String sid = jo.getString("sid");
                    String spub = jo.getString("spub");

                    omniDoc.OmniConn_Set_Alg_Native(clientAlg);
                    encSid = omniDoc.OmniConn_init_wkey(spub.getBytes(), sid.getBytes());

                    if (encSid != null) {
                        return String.format(Locale.getDefault(), "{\"result\":\"success\",\"enc_sid\":\"%s\"}", encSid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Reads the shared handle, so after another request() has started it reads that request's
         * struct. It returns null when no struct is live.
         */
        public String CertRequestStructGetCert(long type) {
            if(certHandle > 0 && certCount > 0) {
                return omniDoc.CertRequestStructGetCert(certHandle, certCount, type);
            } else {
                return null;
            }
        }

        /**
         * Returns -4 when no struct is live, which keeps that case apart from the engine's own
         * codes.
         */
        public long CertRequestStructGetErr(long type) {
            if(certHandle > 0 && certCount > 0) {
                return omniDoc.CertRequestStructGetErr(certHandle, certCount, type);
            } else {
                return -4;
            }
        }

        /**
         * Frees the struct and resets the engine only when a handle is live. The handle and count
         * are always set to -1 afterwards, so calling this twice is harmless.
         */
        public void TermAndReset() {
            if(certHandle > 0 && certCount > 0) {
                omniDoc.CertRequestStructTerm(certHandle, certCount);
                omniDoc.OmniDocReset();
            }

            certHandle = -1;
            certCount = -1;
        }
    }

    /**
     * These are static, so every CertRequest shares one OmniDoc, one handle and one count. Runs
     * of request() take turns on CertIssuer.class: a second one waits until the first has ended
     * (its listeners included), then frees the first request's handle in TermAndReset.
     */
    private static OmniDoc omniDoc = null;
    private static long certHandle = -1;
    private static int certCount = -1;

    /**
     * Items start READY, and request() sets every item to PROCESSING once the struct has been
     * filled.
     */
    public enum ItemState {
        READY, PROCESSING, ERROR, COMPLETED, STOPPED
    }

    /**
     * The state is 0 on success; otherwise it is the license code, 97, 98 or the type of the item
     * that could not be set.
     */
    public static interface CompleteListener {
        void onODComplete(long state, String message);
    }

    /**
     * The code is the item type, and the line is the numeric line value as a string.
     */
    public static interface IssueListener {
        void onODIssueListener(long code, long err, String line, String document);
    }

    /**
     * The value comes from the engine's GetProgress, and the total is always 100.
     */
    public static interface ProgressListener {
        void onODProgress(int value, int total);
    }
}
