package com.cyvera.corelib.control;

import app.control.Control;
import app.data.tran.DataManager2;

/**
 * The link between a control and one field of a TR block, as the form's import, export and
 * realrec attributes give it.
 *
 * Spec format: "tran,block,field", three decimal indices separated by commas (CtlChartEx builds
 * the same text with "%d,%d,%d"): tran is the position of the TR in the form's DATAIO_INFO list
 * (the real-time list when isReal, else the transaction list), block the position of the block in
 * that TR, field the position of the field in that block. Blanks around the numbers are ignored.
 * A spec that does not hold three numbers links nothing: findIndex returns null and
 * connectDataInfo connects nothing.
 */
public class TRInfo {

    /** One resolved field; strData keeps the spec it was read from. */
    public static class TRBlockField {
        public int m_nTRIndex = -1;
        public int m_nBlockIndex = -1;
        public int m_nFieldIndex = -1;
        public String strData;

        public int getTRIndex() { return m_nTRIndex; }
        public int getBlockIndex() { return m_nBlockIndex; }
        public int getFieldIndex() { return m_nFieldIndex; }
    }

    private final boolean m_isReal;
    private TRBlockField m_oField;

    public TRInfo(String spec, boolean isReal) {
        m_isReal = isReal;
        m_oField = parse(spec);
    }

    /** Reads the NUL-terminated attribute value that starts at attributeValueOffset in chars. */
    public TRInfo(char[] chars, int attributeValueOffset, boolean isReal) {
        int end = attributeValueOffset;
        while (end < chars.length && chars[end] != 0) end++;
        m_isReal = isReal;
        m_oField = parse(new String(chars, attributeValueOffset, end - attributeValueOffset));
    }

    private static TRBlockField parse(String spec) {
        if (spec == null) return null;
        String[] parts = spec.split(",");
        if (parts.length != 3) return null;
        TRBlockField field = new TRBlockField();
        try {
            field.m_nTRIndex = Integer.parseInt(parts[0].trim());
            field.m_nBlockIndex = Integer.parseInt(parts[1].trim());
            field.m_nFieldIndex = Integer.parseInt(parts[2].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        field.strData = spec;
        return field;
    }

    public boolean isReal() {
        return m_isReal;
    }

    /** The linked field when it lies in block blockIdx of TR tranIdx, else null. */
    public TRBlockField findIndex(int tranIdx, int blockIdx) {
        if (m_oField == null) return null;
        if (m_oField.m_nTRIndex != tranIdx || m_oField.m_nBlockIndex != blockIdx) return null;
        return m_oField;
    }

    /** Connects ctl to the block of the linked field, so that the block's updates reach it. */
    public void connectDataInfo(DataManager2 dataManager, Control ctl) {
        if (m_oField == null || dataManager == null) return;
        dataManager.connectToControl(m_isReal, m_oField.m_nTRIndex, m_oField.m_nBlockIndex, ctl);
    }
}
