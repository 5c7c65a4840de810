/*
 * Converts between binary values and their hexadecimal text in both directions, and formats byte
 * ranges as hex dump reports. The parsers read byte arrays, char arrays or CharSequences and skip
 * an optional "0x" prefix located with BytesUtil.search. They walk from the rightmost symbol
 * leftwards and stack four bits per digit; a symbol that is neither a hex digit nor a space makes
 * the numeric parsers return 0. Plain overloads take a start index and a length, while the "_se"
 * overloads take a start index and an inclusive last index. The tohexa encoders emit uppercase
 * digits, most significant first, with no prefix, and the report methods pair those digits with a
 * printable copy of each byte.
 */
package app.codec.bytes;

public 
class HexaCodec
{
    /**
     * The "0x" prefix as bytes. The byte-array parsers and is_hexa_code(byte[]) search for it and
     * read digits only after it, while no encoder here writes it into its output.
     */
    final static 
    public
    byte HEXA_SYMBOL_BYTES[] = { '0', 'x' };
    
    /**
     * The same prefix as chars, used by the char-array parsers and by the char-array and
     * CharSequence forms of is_hexa_code.
     */
    final static
    public
    char HEXA_SYMBOL_CHARS[] = { '0', 'x' };
    
    /**
     * Default number of bytes per group in a report line; together with the default of two groups,
     * a full line shows 20 bytes.
     */
    final static
    public 
    int tohexa_report_default_atom_count = 10;
    
    /**
     * Default number of groups per report line. The text column is bytes-per-group times groups
     * wide, so 10 × 2 = 20 symbols by default.
     */
    final static
    public 
    int tohexa_report_default_group_count = 2;
    
    /**
     * Every member is static, so an instance carries no state.
     */
    public 
    HexaCodec()
    {
    }
    
    /**
     * Decodes hex text into bytes, filling the output from its last byte backwards so that an odd
     * digit count leaves the leftmost digit alone in the first byte. Returns null for null input
     * and for input with no digits after the prefix. A symbol that is not a hex digit, space or
     * tab still takes a nibble position but adds no bits.
     */
    public static
    byte[] tobytes(byte[] _value)
    {
        byte bs[];
        
        if (null == _value)
        {
            bs = null;
        } else
        {
            byte[] label = HEXA_SYMBOL_BYTES;

            int ls_indx = BytesUtil.search(_value, 0, label.length, label);

            // A negative search result means there is no prefix and decoding covers the whole
            // array; otherwise decoding starts two symbols past the match.
            int lowix = ls_indx < 0 ? 0 : ls_indx + label.length;

            // Digits are the symbols after the prefix less the tabs and spaces that search_count
            // reports, and adding 1 before halving rounds an odd digit count up. For "0x1A2",
            // lowix is 2, span is 3, and len is (3 + 1) / 2 = 2.
            int span = _value.length - lowix;

            // Two hexa symbols make one byte.
            int len = (span - BytesUtil.search_count(_value, lowix, (byte) '\t') - BytesUtil.search_count(_value, lowix, (byte) ' ') + 1) / 2;
            
            if (len <= 0)
            {
                bs = null;
            } else
            {
                // A new byte array starts zeroed, which the OR steps below rely on.
                bs = new byte[len];

                // Both cursors start at the right end: ix walks the input and kx walks the output,
                // one output byte per pair of digits. Tracing "0x1A2": ix 4 puts 2 into the low
                // half of bs[1], ix 3 puts A into its high half, and ix 2 puts 1 into bs[0]. Then
                // ix falls below lowix and the loop stops, giving {0x01, 0xA2}.
                for (
                        int ix = _value.length - 1, kx = len - 1;
                        lowix <= ix;
                        ix--, kx--)
                {
                    // A space or tab between digit pairs is skipped without using an output byte.
                    if (' ' == _value[ix] || '\t' == _value[ix])
                    {
                        // Raising kx cancels the decrement in the loop header, so whitespace
                        // leaves the output position where it was.
                        kx++;
                        continue;
                    }

                    // lower nibble.
                    int ch = _value[ix] & 0xff;

                    if ('0' <= ch && '9' >= ch)
                    {
                        // Each byte receives its low nibble before its high nibble, and OR into
                        // the zeroed byte keeps both halves apart; symbols outside the three
                        // ranges add nothing.
                        bs[kx] |= (ch - '0') & 0x0f;
                    } else if ('A' <= ch && 'F' >= ch)
                    {
                        bs[kx] |= (ch - 'A' + 10) & 0x0f;
                    } else if ('a' <= ch && 'f' >= ch)
                    {
                        bs[kx] |= (ch - 'a' + 10) & 0x0f;
                    }

                    // The pre-decrement moves to the symbol that holds the high nibble. When that
                    // steps past the first digit, the leftmost output byte keeps only its low
                    // nibble, which is how an odd digit count ends.
                    if (lowix > --ix)
                    {
                        break;
                    }

                    // higher nibble.
                    ch = _value[ix] & 0xff;

                    // Only the three digit ranges are tested for the high nibble; any other
                    // symbol, space included, leaves the high half zero.
                    if ('0' <= ch && '9' >= ch)
                    {
                        bs[kx] |= ((ch - '0') << 4) & 0xf0;
                    } else if ('A' <= ch && 'F' >= ch)
                    {
                        bs[kx] |= ((ch - 'A' + 10) << 4) & 0xf0;
                    } else if ('a' <= ch && 'f' >= ch)
                    {
                        bs[kx] |= ((ch - 'a' + 10) << 4) & 0xf0;
                    }
                }
            }
        }
        
        return bs;
    }
    
    /**
     * Parses the hex digits of the range of _lens symbols starting at _indx into a short, reading
     * right to left and shifting each digit four bits above the one before. Returns 0 for null
     * input, for an empty range, and when any symbol is neither a hex digit nor a space.
     */
    static
    public
    short toshort(byte[] _value, int _indx, int _lens)
    {
        if (null == _value)
        {
            return 0x00;
        }

        byte[] label = HEXA_SYMBOL_BYTES;

        int ls_indx = BytesUtil.search(_value, _indx, label.length, label);

        // On a negative search result digits begin at _indx itself; otherwise they begin two
        // symbols past the prefix match.
        int lowix = ls_indx < 0 ? _indx : ls_indx + label.length;

        // The end of the range is clipped to the array, so a length running past the end stops at
        // the last element.
        int hx = Math.min(_value.length, _lens + _indx) - 1; // higher index.

        short lv = 0x00;

        int cx = 0;

        // For "0x1F", lowix is 2 and hx is 3. F enters at shift 0 and 1 at shift 4, so the result
        // is 0x1F, which is 31.
        for (; hx >= lowix; hx--)
        {
            int ls = _value[hx] & 0xff;

            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                // Subtracting 'A' and adding 10 maps 'A'..'F' onto 10..15; the next branch does
                // the same for lower case.
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                // One bad symbol discards every digit already read, so 0 is both a real value and
                // the error result.
                return 0x00;
            }

            // The compound assignment narrows to short, so with up to eight digits only the
            // rightmost four survive. For example, "0x12345" yields 0x2345.
            lv |= ls << cx;
            // A skipped space never reaches this line, so spaces between digits leave no gap in
            // the value.
            cx = cx + 4;
        }
        
        return lv;
    }
    
    /**
     * Same right-to-left scan as the short form, into an int. Eight digits fill all 32 bits, so
     * "0x7FFFFFFF" gives Integer.MAX_VALUE and "0xFFFFFFFF" gives -1 because the top digit lands
     * in the sign bit.
     */
    static
    public
    int toint(byte[] _value, int _vindx, int _lens)
    {
        if (null == _value)
        {
            return 0x00;
        }

        byte[] label = HEXA_SYMBOL_BYTES;

        int ls_indx = BytesUtil.search(_value, _vindx, label.length, label);

        int lowix = ls_indx < 0 ? _vindx : ls_indx + label.length;

        int hx = Math.min(_value.length, _lens + _vindx) - 1; // higher index.

        int lv = 0x00;

        int cx = 0;

        for (; hx >= lowix; hx--)
        {
            int ls = _value[hx] & 0xff;

            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                return 0x00;
            }

            // The leftmost of eight digits is shifted by 28, which puts its top bit at bit 31.
            lv = lv | (ls << cx);
            cx = cx + 4;
        }
        
        return lv;
    }
    
    /**
     * Reads the digits as raw IEEE 754 bits, not as a decimal number: "0x3F800000" gives 1.0f.
     */
    static
    public
    float tofloat(byte[] _value, int _indx, int _lens)
    {
        int lv = toint(_value, _indx, _lens);
        
        return Float.intBitsToFloat(lv);
    }
    
    /**
     * Uses tolong(byte[], int, int), whose third argument is a length, and reinterprets the 64
     * bits: "0x3FF0000000000000" gives 1.0.
     */
    static
    public
    double todouble(byte[] _value, int _indx, int _lens)
    {
        long lv = tolong(_value, _indx, _lens);
        
        return Double.longBitsToDouble(lv);
    }
    
    /**
     * Encodes _lens bytes from _vindx as two uppercase symbols each, high nibble first, with no
     * prefix, clipping the range at the array end. {0x0A, 0xFF} gives "0AFF", and null input gives
     * null.
     */
    public static
    byte[] tohexa(byte[] _value, int _vindx, int _lens)
    {
        byte hexaval[];
        
        if (null == _value)
        {
            hexaval = null;
        } else
        {
            int blen = _value.length;

            int boundix = Math.min(blen, _vindx + _lens);

            // The output size comes from the same clipped count as boundix, so the loop fills the
            // array exactly.
            int lns2 = Math.min(blen - _vindx, _lens) * 2;

            hexaval = new byte[lns2];

            int hxai = 0;

            for (; _vindx < boundix; _vindx++)
            {
                int ub = (_value[_vindx] & 0xff);

                // Division and remainder by 16 of the unsigned value split it into nibbles; 0xAF
                // gives 10 and 15.
                int h = ub / 16;
                int l = ub % 16;

                if (0 <= h && 9 >= h)
                {
                    h += '0';
                } else
                {
                    // Adding 'A' - 10 maps 10..15 onto 'A'..'F', so the digits this method writes
                    // are uppercase.
                    h += 'A' - 10;
                }

                hexaval[hxai++] = (byte) h;

                if (0 <= l && 9 >= l)
                {
                    l += '0';
                } else
                {
                    l += 'A' - 10;
                }

                hexaval[hxai++] = (byte) l;
            }
        }
        
        return hexaval;
    }
    
    /**
     * Same encoding as tohexa(byte[], int, int), but over _vindx through the inclusive last index
     * _llimix. With four bytes, _vindx 1 and _llimix 2 encode two bytes into four symbols.
     */
    public static
    byte[] tohexa_se(byte[] _value, int _vindx, int _llimix)
    {
        byte hexaval[];
        
        if (null == _value)
        {
            hexaval = null;
        } else
        {
            int blen = _value.length;

            // '_llimix' is the last index to convert.
            int boundix = Math.min(blen, _llimix + 1);

            // This is also clipped at the array end, so a last index past the end encodes through
            // the final byte.
            int lns2 = Math.min(blen - _vindx, _llimix - _vindx + 1) * 2;

            hexaval = new byte[lns2];

            int hxai = 0;

            for (; _vindx < boundix; _vindx++)
            {
                int ub = (_value[_vindx] & 0xff);

                int h = ub / 16;
                int l = ub % 16;

                if (0 <= h && 9 >= h)
                {
                    h += '0';
                } else
                {
                    h += 'A' - 10;
                }

                hexaval[hxai++] = (byte) h;

                if (0 <= l && 9 >= l)
                {
                    l += '0';
                } else
                {
                    l += 'A' - 10;
                }

                hexaval[hxai++] = (byte) l;
            }
        }
        
        return hexaval;
    }
    
    /**
     * Shorthand that maps a carriage return to '>'.
     */
    static
    public
    byte convert_able_string_byte(byte _b)
    {
        return convert_able_string_byte(_b, (byte) '>');
    }
    
    /**
     * Replaces a few control bytes with visible symbols for the text column of reports: zero
     * becomes '!', tab '>', line feed '`', delete ':', and carriage return the given default. Line
     * feed and carriage return are replaced so that a byte cannot break a report line. All other
     * bytes, other control bytes included, pass through unchanged.
     */
    static
    public
    byte convert_able_string_byte(byte _b, byte _default_byte)
    {
        byte b = _b;
        
        switch (b)
        {
        case 0x00 :
            b = '!'; // 0x21
            break;
        case '\r' :
            b = _default_byte;
            break;
        case '\t' : // 9
            b = '>';
            break;
        case '\n' : // 10
            b = '`';
            break;
        case '\u007f' : // 127
            b = ':';
            break;
        }
        
        return b;
    }
    
    /**
     * Reports the whole array from index 0.
     */
    static
    public 
    String tohexa_report(byte[] _value)
    {
        return tohexa_report(_value, 0);
    }
    
    static
    public 
    String tohexa_report(byte[] _value, int _vindx)
    {
        String ls;
        
        if (null == _value)
        {
            ls = "tohexa_report:: null == _value";
        } else
        {
            // Passes the full array length, which the main overload clips to what remains after
            // _vindx.
            ls = tohexa_report(_value, _vindx, _value.length);
        }
        
        return ls;
    }
    
    static
    public 
    String tohexa_report(byte[] _value, int _vindx, int _lens)
    {
        // Fills in the default of 10 bytes per group.
        return tohexa_report(_value, _vindx, _lens, HexaCodec.tohexa_report_default_atom_count);
    }
    
    static
    public 
    String tohexa_report(byte[] _value, int _vindx, int _lens, int _count)
    {
        // Fills in the default of 2 groups per line.
        return tohexa_report(_value, _vindx, _lens, _count, HexaCodec.tohexa_report_default_group_count);
    }

    static
    public 
    String tohexa_report(
            byte[] _value, 
            int _vindx, 
            int _lens, 
            int _count, 
            int _group_count)
    {
        // Passes _lens as the line limit. A line takes _count × _group_count bytes, so with
        // positive counts there are never more lines than bytes and this limit drops no byte of
        // the range.
        return tohexa_report(_value, _vindx, _lens, _count, _group_count, _lens);
    }
    
    /**
     * Builds a hex dump. Each byte appears as two hex symbols and a space, with two extra spaces
     * after every _count bytes; after _group_count groups come the printable forms of those bytes
     * and a newline. A null array yields a message string rather than null. With the defaults a
     * full line holds 20 bytes: 64 hex columns followed by 20 text symbols.
     */
    public static
    String tohexa_report(
            byte[] _value, 
            int _vindx, 
            int _lens, 
            int _count, 
            int _group_count, 
            int _longest_linng_count)
    {
        StringBuilder sb;
        
        if (null == _value)
        {
            sb = new StringBuilder("tohexa_report:: null == _value");
        } else
        {
            sb = new StringBuilder();

            // The number of bytes reported, clipped to the array end after _vindx.
            int lxim = Math.min(_value.length - _vindx, _lens);
            
            int ll_len = _count * _group_count;
            
            // The text column for one line, count × group count symbols wide. It is refilled with
            // spaces after each line so a short last line shows blanks past its bytes.
            byte ll[] = new byte[ll_len]; // line_buffer
            
            BytesUtil.memset(ll, (byte) ' ', ll_len);

            int llix = 0;
            
            int lxix = 0;
            
            int line_counter = 0;

            for (int vix = _vindx; vix < _vindx + lxim; vix++)
            {
                sb.append(ByteConverter.toString(tohexa(_value[vix])));
                sb.append(' ');

                // The slot follows the group index and the position within the group; with 10 per
                // group, the fourth byte of the second group goes to slot 13.
                ll[llix*_count + lxix] = convert_able_string_byte(_value[vix]);

                lxix++;

                if (_count <= lxix)
                {
                    sb.append(' ');
                    sb.append(' ');
                    lxix = 0;
                    llix++;
                }

                // A line is complete once llix reaches the group count; its text column is written
                // out and the buffer is cleared for the next line.
                if (_group_count <= llix)
                {
                    line_counter++;
                    
                    sb.append(ByteConverter.toString(ll));
                    sb.append('\n');
                    llix = 0;
                    BytesUtil.memset(ll, (byte) ' ', ll_len);
                }

                // The limit counts finished lines. Clearing both indexes skips the padding step
                // below, so no partial line follows a break.
                if (_longest_linng_count <= line_counter)
                {
                    lxix = 0;
                    llix = 0;
                    break;
                }
            }

            // Pads an unfinished last line so its text column lines up with full lines. With the
            // defaults and 13 bytes, llix is 1 and lxix is 3 after the loop. So seven blank slots
            // of three spaces each plus one group gap are added, then the text column with 13
            // symbols and 7 spaces.
            if (0 < lxix || 0 < llix)
            {
                for (; llix < _group_count; llix++)
                {
                    for (; lxix < _count; lxix++)
                    {
                        // Three spaces stand in for the two symbols and the separator of each
                        // missing byte.
                        sb.append(' ').append(' ').append(' ');
                    }
                    sb.append(' ').append(' ');
                    // Any further padded group starts from its first slot.
                    lxix = 0;
                }

                sb.append(ByteConverter.toString(ll)).append('\n');
            }
        }
        
        return sb.toString();
    }
    
    static
    public 
    String tohexa_report_se(byte[] _value, int _vindx, int _llimix)
    {
        // Fills in the default of 10 bytes per group.
        return tohexa_report_se(_value, _vindx, _llimix, HexaCodec.tohexa_report_default_atom_count);
    }
    
    static
    public 
    String tohexa_report_se(byte[] _value, int _vindx, int _llimix, int _count)
    {
        // Fills in the default of 2 groups per line.
        return tohexa_report_se(_value, _vindx, _llimix, _count, HexaCodec.tohexa_report_default_group_count);
    }

    static
    public 
    String tohexa_report_se(
            byte[] _value, 
            int _vindx, 
            int _llimix, 
            int _count, 
            int _group_count)
    {
        // Uses _llimix also as the limit on finished lines.
        return tohexa_report_se(_value, _vindx, _llimix, _count, _group_count, _llimix);
    }
    
    /**
     * Same layout as the length-based report, but the range runs from _vindx through the inclusive
     * last index _llimix, clipped to the array end.
     */
    public static
    String tohexa_report_se(
            byte[] _value, 
            int _vindx, 
            int _llimix, 
            int _count, 
            int _group_count, 
            int _longest_linng_count)
    {
        StringBuilder sb;
        
        if (null == _value)
        {
            sb = new StringBuilder("tohexa_report:: null == _value");
        } else
        {
            sb = new StringBuilder();

            // '_llimix' is the last index to report.
            int lxim = Math.min(_value.length - _vindx, _llimix - _vindx + 1);
            
            int ll_len = _count * _group_count;
            
            byte ll[] = new byte[ll_len]; // line_buffer
            
            BytesUtil.memset(ll, (byte) ' ', ll_len);

            int llix = 0;
            
            int lxix = 0;
            
            int line_counter = 0;

            for (int vix = _vindx; vix < _vindx + lxim; vix++)
            {
                sb.append(ByteConverter.toString(tohexa(_value[vix])));
                sb.append(' ');

                ll[llix*_count + lxix] = convert_able_string_byte(_value[vix]);

                lxix++;

                if (_count <= lxix)
                {
                    sb.append(' ');
                    sb.append(' ');
                    lxix = 0;
                    llix++;
                }

                if (_group_count <= llix)
                {
                    line_counter++;
                    
                    sb.append(ByteConverter.toString(ll));
                    sb.append('\n');
                    llix = 0;
                    BytesUtil.memset(ll, (byte) ' ', ll_len);
                }

                if (_longest_linng_count <= line_counter)
                {
                    lxix = 0;
                    llix = 0;
                    break;
                }
            }

            // The same tail padding as the length-based report, so a short last line keeps its
            // text column aligned.
            if (0 < lxix || 0 < llix)
            {
                for (; llix < _group_count; llix++)
                {
                    for (; lxix < _count; lxix++)
                    {
                        sb.append(' ').append(' ').append(' ');
                    }
                    sb.append(' ').append(' ');
                    lxix = 0;
                }

                sb.append(ByteConverter.toString(ll)).append('\n');
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Encodes the whole array; null stays null.
     */
    public static
    byte[] tohexa(byte[] _value)
    {
        byte hexaval[];
        
        if (null == _value)
        {
            hexaval = null;
        } else
        {
            hexaval = tohexa(_value, 0, _value.length);
        }
        
        return hexaval;
    }
    
    /**
     * Encodes the whole char array at four symbols per char; null stays null.
     */
    public static
    byte[] tohexa(char[] _value)
    {
        byte hexaval[];
        
        if (null == _value)
        {
            hexaval = null;
        } else
        {
            hexaval = tohexa(_value, 0, _value.length);
        }
        
        return hexaval;
    }
    
    /**
     * Encodes each char in the range as four uppercase symbols, high byte first, so 'A' (0x0041)
     * becomes "0041". The output is four times the clipped char count.
     */
    public static
    byte[] tohexa(char[] _value, int _vindx, int _lens)
    {
        byte hexaval[];
        
        if (null == _value)
        {
            hexaval = null;
        } else
        {
            int blen = _value.length;

            int boundix = Math.min(blen, _vindx + _lens);

            int lns2 = Math.min(blen - _vindx, _lens) * 4;

            hexaval = new byte[lns2];

            int hxai = 0;
            
            int ds = 0;

            for (; _vindx < boundix; _vindx++)
            {
                char c = _value[_vindx];

                // higher byte first.
                ds = (c & 0xff00) >> 8;

                int h = ds / 16;
                int l = ds % 16;

                if (0 <= h && 9 >= h)
                {
                    h += '0';
                } else
                {
                    h += 'A' - 10;
                }

                hexaval[hxai++] = (byte) h;

                if (0 <= l && 9 >= l)
                {
                    l += '0';
                } else
                {
                    l += 'A' - 10;
                }

                hexaval[hxai++] = (byte) l;

                // The low byte of the char supplies the last two of its four symbols.
                ds = (c & 0xff);

                h = ds / 16;
                l = ds % 16;

                if (0 <= h && 9 >= h)
                {
                    h += '0';
                } else
                {
                    h += 'A' - 10;
                }

                hexaval[hxai++] = (byte) h;

                if (0 <= l && 9 >= l)
                {
                    l += '0';
                } else
                {
                    l += 'A' - 10;
                }

                hexaval[hxai++] = (byte) l;
            }
        }
        
        return hexaval;      
    }
    
    /**
     * Char form of tohexa_se: four symbols per char from _vindx through the inclusive _llimix,
     * clipped to the array end.
     */
    public static
    byte[] tohexa_se(char[] _value, int _vindx, int _llimix)
    {
        byte hexaval[];
        
        if (null == _value)
        {
            hexaval = null;
        } else
        {
            int blen = _value.length;

            // '_llimix' is the last index to convert.
            int boundix = Math.min(blen, _llimix + 1);

            int lns2 = Math.min(blen - _vindx, _llimix - _vindx + 1) * 4;

            hexaval = new byte[lns2];

            int hxai = 0;
            
            int ds = 0;

            for (; _vindx < boundix; _vindx++)
            {
                char c = _value[_vindx];

                // higher byte first.
                ds = (c & 0xff00) >> 8;

                int h = ds / 16;
                int l = ds % 16;

                if (0 <= h && 9 >= h)
                {
                    h += '0';
                } else
                {
                    h += 'A' - 10;
                }

                hexaval[hxai++] = (byte) h;

                if (0 <= l && 9 >= l)
                {
                    l += '0';
                } else
                {
                    l += 'A' - 10;
                }

                hexaval[hxai++] = (byte) l;

                ds = (c & 0xff);

                h = ds / 16;
                l = ds % 16;

                if (0 <= h && 9 >= h)
                {
                    h += '0';
                } else
                {
                    h += 'A' - 10;
                }

                hexaval[hxai++] = (byte) h;

                if (0 <= l && 9 >= l)
                {
                    l += '0';
                } else
                {
                    l += 'A' - 10;
                }

                hexaval[hxai++] = (byte) l;
            }
        }
        
        return hexaval;      
    }
    
    /**
     * Raw float bits from the digits between _vindx and the inclusive _llimix, as toint_se(byte[],
     * int, int) reads them.
     */
    public static
    float tofloat_se(byte[] _value, int _vindx, int _llimix)
    {
        int lv = toint_se(_value, _vindx, _llimix);
        
        return Float.intBitsToFloat(lv);
    }
    
    /**
     * Raw double bits from the same range, read through tolong_se(byte[], int, int).
     */
    public static
    double todouble_se(byte[] _value, int _vindx, int _llimix)
    {
        long lv = tolong_se(_value, _vindx, _llimix);
        
        return Double.longBitsToDouble(lv);
    }
    
    /**
     * Parses digits from _vindx through the inclusive last index _llimix, right to left, four bits
     * per digit. Spaces are skipped and any other non-digit returns 0; only the rightmost four
     * digits fit in the short.
     */
    public static
    short toshort_se(char[] _value, int _vindx, int _llimix)
    {
        if (null == _value)
        {
            return 0x00;
        }

        char[] label = HEXA_SYMBOL_CHARS;

        int ls_indx = BytesUtil.search(_value, _vindx, label.length, label);

        // When the prefix ends at _llimix, the range after it is empty and the result is 0.
        if (ls_indx >= 0)
        {
            _vindx = ls_indx + label.length;
        }

        int hx = Math.min(_value.length, _llimix + 1) - 1; // '_llimix' is the last index.

        short lv = 0x00;

        int cx = 0;

        for (; hx >= _vindx; hx--)
        {
            // A char is already unsigned, so it is compared without the 0xff mask that the byte
            // forms need.
            int ls = _value[hx];

            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                return 0x00;
            }

            lv |= ls << cx;
            cx = cx + 4;
        }
        
        return lv;
    }
    
    /**
     * Int form of toshort_se(char[], int, int); for example, "0x00FF" gives 255.
     */
    public static
    int toint_se(char[] _value, int _vindx, int _llimix)
    {
        if (null == _value)
        {
            return 0x00;
        }

        char[] label = HEXA_SYMBOL_CHARS;

        int ls_indx = BytesUtil.search(_value, _vindx, label.length, label);

        if (ls_indx >= 0)
        {
            _vindx = ls_indx + label.length;
        }

        int hx = Math.min(_value.length, _llimix + 1) - 1; // '_llimix' is the last index.

        int lv = 0x00;

        int cx = 0;

        for (; hx >= _vindx; hx--)
        {
            int ls = _value[hx];

            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                return 0x00;
            }

            lv = lv | (ls << cx);
            cx = cx + 4;
        }
        
        return lv;
    }
    
    /**
     * Long form of the same scan, where up to sixteen digits fill the 64 bits.
     */
    public static
    long tolong_se(char[] _value, int _vindx, int _llimix)
    {
        if (null == _value)
        {
            return 0x00;
        }

        char[] label = HEXA_SYMBOL_CHARS;

        int ls_indx = BytesUtil.search(_value, _vindx, label.length, label);

        if (ls_indx >= 0)
        {
            _vindx = ls_indx + label.length;
        }

        int hx = Math.min(_value.length, _llimix + 1) - 1; // '_llimix' is the last index.

        long lv = 0x00;

        int cx = 0;

        for (; hx >= _vindx; hx--)
        {
            int ls = _value[hx];

            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                return 0x00;
            }

            // Casting to long before the shift lets shifts up to 60 place the sixteenth digit; an
            // int shift could not reach above bit 31.
            lv = lv | ((long) ls << cx);
            cx = cx + 4;
        }
        
        return lv;
    }
    
    /**
     * Raw float bits read through toint_se(char[], int, int).
     */
    public static
    float tofloat_se(char[] _value, int _vindx, int _llimix)
    {
        int lv = toint_se(_value, _vindx, _llimix);
        
        return Float.intBitsToFloat(lv);
    }
    
    /**
     * Raw double bits read through tolong_se(char[], int, int).
     */
    public static
    double todouble_se(char[] _value, int _vindx, int _llimix)
    {
        long lv = tolong_se(_value, _vindx, _llimix);
        
        return Double.longBitsToDouble(lv);
    }
    
    /**
     * Char form of toshort(byte[], int, int): _ix is the start and _l a length clipped to the
     * array end.
     */
    static
    public 
    short toshort(char[] _v, int _ix, int _l)
    {
        if (null == _v)
        {
            return 0x00;
        }

        char[] label = HEXA_SYMBOL_CHARS;

        int ls_indx = BytesUtil.search(_v, _ix, label.length, label);

        int lowix = ls_indx < 0 ? _ix : ls_indx + label.length;

        // _l counts symbols from _ix, including any prefix and spaces.
        int hx = Math.min(_v.length, _l + _ix) - 1; // higher index.

        short lv = 0x00;

        int cx = 0;

        for (; hx >= lowix; hx--)
        {
            int ls = _v[hx];

            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                return 0x00;
            }

            lv |= ls << cx;
            cx = cx + 4;
        }
        
        return lv;
    }
    
    /**
     * Int form of the char scan; "0xFFFFFFFF" gives -1.
     */
    static
    public 
    int toint(char[] _v, int _ix, int _l)
    {
        if (null == _v)
        {
            return 0x00;
        }

        char[] label = HEXA_SYMBOL_CHARS;

        int ls_indx = BytesUtil.search(_v, _ix, label.length, label);

        int lowix = ls_indx < 0 ? _ix : ls_indx + label.length;

        int hx = Math.min(_v.length, _l + _ix) - 1; // higher index.

        int lv = 0x00;

        int cx = 0;

        for (; hx >= lowix; hx--)
        {
            int ls = _v[hx];

            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                return 0x00;
            }

            lv = lv | (ls << cx);
            cx = cx + 4;
        }
        
        return lv;
    }
    
    /**
     * Raw float bits read through toint(char[], int, int).
     */
    static
    public 
    float tofloat(char[] _v, int _ix, int _l)
    {
        int lv;
        
        lv = toint(_v, _ix, _l);
        
        return Float.intBitsToFloat(lv);
    }
    
    /**
     * Raw double bits through tolong(char[], int, int), whose third argument is a length.
     */
    static
    public 
    double todouble(char[] _v, int _ix, int _l)
    {
        long lv;
        
        lv = tolong(_v, _ix, _l);
        
        return Double.longBitsToDouble(lv);
    }

    /**
     * Two uppercase symbols for one byte read as unsigned, so (byte) -1 gives "FF". The report
     * methods use this for every byte they list.
     */
    public static
    byte[] tohexa(byte _v)
    {
        byte[] bs = new byte[2];
        int lv = _v & 0xff;
        
        int h = lv / 16;
        int l = lv % 16;

        if (0 <= h && 9 >= h)
        {
            h += '0';
        } else
        {
            h += 'A' - 10;
        }

        bs[0] = (byte) h;

        if (0 <= l && 9 >= l)
        {
            l += '0';
        } else
        {
            l += 'A' - 10;
        }

        bs[1] = (byte) l;

        return bs;
    }
    
    /**
     * Four symbols, upper byte first; (char) 0x1234 gives "1234".
     */
    public static
    byte[] tohexa(char _v)
    {
        byte[] bs = new byte[4];
        
        int cy = 16;
        
        int lv = _v & 0xff;
        
        int h = lv / cy;
        int l = lv % cy;
        
        // The mask leaves a non-negative int, so the unsigned shift gives the upper byte as
        // 0..255.
        int uv = (_v & 0xff00) >>> 8;
        
        int uh = uv / cy;
        int ul = uv % cy;
        
        if (0 <= uh && 9 >= uh)
        {
            uh += '0';
        } else
        {
            uh += 'A' - 10;
        }

        bs[0] = (byte) uh;

        if (0 <= ul && 9 >= ul)
        {
            ul += '0';
        } else
        {
            ul += 'A' - 10;
        }

        bs[1] = (byte) ul;
        
        if (0 <= h && 9 >= h)
        {
            h += '0';
        } else
        {
            h += 'A' - 10;
        }

        bs[2] = (byte) h;

        if (0 <= l && 9 >= l)
        {
            l += '0';
        } else
        {
            l += 'A' - 10;
        }
        
        bs[3] = (byte) l;
        
        return bs;
    }
    
    /**
     * Same layout as the char form. The masks keep only bits 0 to 15 of the sign-extended value,
     * so (short) -2 gives "FFFE".
     */
    public static
    byte[] tohexa(short _v)
    {
        byte[] bs = new byte[4];
        
        int cy = 16;
        
        int lv = _v & 0xff;
        
        int h = lv / cy;
        int l = lv % cy;
        
        int uv = (_v & 0xff00) >>> 8;
        
        int uh = uv / cy;
        int ul = uv % cy;
        
        if (0 <= uh && 9 >= uh)
        {
            uh += '0';
        } else
        {
            uh += 'A' - 10;
        }
        
        bs[0] = (byte) uh;

        if (0 <= ul && 9 >= ul)
        {
            ul += '0';
        } else
        {
            ul += 'A' - 10;
        }
        
        bs[1] = (byte) ul;
        
        if (0 <= h && 9 >= h)
        {
            h += '0';
        } else
        {
            h += 'A' - 10;
        }
        
        bs[2] = (byte) h;

        if (0 <= l && 9 >= l)
        {
            l += '0';
        } else
        {
            l += 'A' - 10;
        }
        
        bs[3] = (byte) l;
        
        return bs;
    }
    
    /**
     * Eight symbols, most significant byte first: 0x12AB gives "000012AB" and -1 gives "FFFFFFFF".
     */
    public static
    byte[] tohexa(int _v)
    {
        byte[] hs = new byte[8];
        
        int cy = 16;
        
        int ls;
        int ms;
        
        // highest two bytes first.
        ls = (_v & 0xff0000) >>> 16;
        // The mask literal is a negative int, but the unsigned shift by 24 brings the top byte
        // down as 0..255, so the digit split never sees a negative value.
        ms = (_v & 0xff000000) >>> 24;
        
        int ms_hv = ms / cy;
        int ms_lv = ms % cy;
        
        int ls_hv = ls / cy;
        int ls_lv = ls % cy;
        
        // mi is the write position, advanced once per symbol through all eight slots.
        int mi = 0;
        
        if (0 <= ms_hv && 9 >= ms_hv)
        {
            ms_hv += '0';
        } else
        {
            ms_hv += 'A' - 10;
        }

        hs[mi] = (byte) ms_hv;
        mi++;

        if (0 <= ms_lv && 9 >= ms_lv)
        {
            ms_lv += '0';
        } else
        {
            ms_lv += 'A' - 10;
        }

        hs[mi] = (byte) ms_lv;
        mi++;

        if (0 <= ls_hv && 9 >= ls_hv)
        {
            ls_hv += '0';
        } else
        {
            ls_hv += 'A' - 10;
        }

        hs[mi] = (byte) ls_hv;
        mi++;

        if (0 <= ls_lv && 9 >= ls_lv)
        {
            ls_lv += '0';
        } else
        {
            ls_lv += 'A' - 10;
        }

        hs[mi] = (byte) ls_lv;
        mi++;
        
        // lowest two bytes.
        ls = _v & 0xff;
        ms = (_v & 0xff00) >>> 8;
        
        ms_hv = ms / cy;
        ms_lv = ms % cy;
        
        ls_hv = ls / cy;
        ls_lv = ls % cy;
        
        if (0 <= ms_hv && 9 >= ms_hv)
        {
            ms_hv += '0';
        } else
        {
            ms_hv += 'A' - 10;
        }

        hs[mi] = (byte) ms_hv;
        mi++;

        if (0 <= ms_lv && 9 >= ms_lv)
        {
            ms_lv += '0';
        } else
        {
            ms_lv += 'A' - 10;
        }

        hs[mi] = (byte) ms_lv;
        mi++;

        if (0 <= ls_hv && 9 >= ls_hv)
        {
            ls_hv += '0';
        } else
        {
            ls_hv += 'A' - 10;
        }

        hs[mi] = (byte) ls_hv;
        mi++;

        if (0 <= ls_lv && 9 >= ls_lv)
        {
            ls_lv += '0';
        } else
        {
            ls_lv += 'A' - 10;
        }

        hs[mi] = (byte) ls_lv;
        mi++;
        
        return hs;
    }
    
    /**
     * Sixteen symbols, most significant byte first. b1 through b8 hold the bytes from lowest to
     * highest, while the digit pairs are named in output order, so b1_hv comes from b8.
     */
    public static
    byte[] tohexa(long _v)
    {
        byte[] hs = new byte[16];
        
        long lc = 16;
        
        long b1 = (_v & (long) 0xff);
        
        long b2 = (_v & (long) 0xff00) >>> 8;
        long b3 = (_v & (long) 0xff0000) >>> 16;
        // The L suffix keeps the mask positive; as an int literal, 0xff000000 would widen to a
        // long with all upper 32 bits set.
        long b4 = (_v & 0xff000000L) >>> 24;
        
        long b5 = (_v & 0xff00000000L) >>> 32;
        long b6 = (_v & 0xff0000000000L) >>> 40;
        long b7 = (_v & 0xff000000000000L) >>> 48;
        // This mask is a negative long, but the unsigned shift by 56 yields 0..255.
        long b8 = (_v & 0xff00000000000000L) >>> 56;
        
        long b1_hv = b8 / lc;
        long b1_lv = b8 % lc;
        
        long b2_hv = b7 / lc;
        long b2_lv = b7 % lc;
        
        long b3_hv = b6 / lc;
        long b3_lv = b6 % lc;
        
        long b4_hv = b5 / lc;
        long b4_lv = b5 % lc;
        
        long b5_hv = b4 / lc;
        long b5_lv = b4 % lc;
        
        long b6_hv = b3 / lc;
        long b6_lv = b3 % lc;
        
        long b7_hv = b2 / lc;
        long b7_lv = b2 % lc;
        
        long b8_hv = b1 / lc;
        long b8_lv = b1 % lc;
        
        int mi = 0;
        
        // Each symbol uses the same mapping as the other encoders: 0..9 to '0'..'9' and 10..15 to
        // 'A'..'F'.
        hs[mi+0x00] = (byte) (0 <= b1_hv && 9 >= b1_hv ? b1_hv + '0' : b1_hv + ('A' - 10));
        hs[mi+0x01] = (byte) (0 <= b1_lv && 9 >= b1_lv ? b1_lv + '0' : b1_lv + ('A' - 10));
        
        hs[mi+0x02] = (byte) (0 <= b2_hv && 9 >= b2_hv ? b2_hv + '0' : b2_hv + ('A' - 10));
        hs[mi+0x03] = (byte) (0 <= b2_lv && 9 >= b2_lv ? b2_lv + '0' : b2_lv + ('A' - 10));
        
        hs[mi+0x04] = (byte) (0 <= b3_hv && 9 >= b3_hv ? b3_hv + '0' : b3_hv + ('A' - 10));
        hs[mi+0x05] = (byte) (0 <= b3_lv && 9 >= b3_lv ? b3_lv + '0' : b3_lv + ('A' - 10));
        
        hs[mi+0x06] = (byte) (0 <= b4_hv && 9 >= b4_hv ? b4_hv + '0' : b4_hv + ('A' - 10));
        hs[mi+0x07] = (byte) (0 <= b4_lv && 9 >= b4_lv ? b4_lv + '0' : b4_lv + ('A' - 10));
        
        hs[mi+0x08] = (byte) (0 <= b5_hv && 9 >= b5_hv ? b5_hv + '0' : b5_hv + ('A' - 10));
        hs[mi+0x09] = (byte) (0 <= b5_lv && 9 >= b5_lv ? b5_lv + '0' : b5_lv + ('A' - 10));
        
        hs[mi+0x0A] = (byte) (0 <= b6_hv && 9 >= b6_hv ? b6_hv + '0' : b6_hv + ('A' - 10));
        hs[mi+0x0B] = (byte) (0 <= b6_lv && 9 >= b6_lv ? b6_lv + '0' : b6_lv + ('A' - 10));
        
        hs[mi+0x0C] = (byte) (0 <= b7_hv && 9 >= b7_hv ? b7_hv + '0' : b7_hv + ('A' - 10));
        hs[mi+0x0D] = (byte) (0 <= b7_lv && 9 >= b7_lv ? b7_lv + '0' : b7_lv + ('A' - 10));
        
        hs[mi+0x0E] = (byte) (0 <= b8_hv && 9 >= b8_hv ? b8_hv + '0' : b8_hv + ('A' - 10));
        hs[mi+0x0F] = (byte) (0 <= b8_lv && 9 >= b8_lv ? b8_lv + '0' : b8_lv + ('A' - 10));
        
        return hs;
    }
    
    /**
     * Encodes the raw IEEE 754 bits, so 1.0f gives "3F800000" and NaN bit patterns are kept as
     * they are.
     */
    public static
    byte[] tohexa(float _v)
    {
        return tohexa(Float.floatToRawIntBits(_v));
    }
    
    /**
     * Encodes the raw 64 bits; 1.0 gives "3FF0000000000000".
     */
    public static
    byte[] tohexa(double _v)
    {
        return tohexa(Double.doubleToRawLongBits(_v));
    }
    
    /**
     * Byte form of the "_se" short parser: digits from _ix through the inclusive last index _to,
     * with each byte masked to 0..255 before the range tests. It narrows to short as toshort does.
     */
    public static
    short toshort_se(byte[] _v, int _ix, int _to)
    {
        if (null == _v)
        {
            return 0x00;
        }

        byte[] label = HEXA_SYMBOL_BYTES;
        
        int ls_indx = BytesUtil.search(_v, _ix, label.length, label);
        
        if (ls_indx >= 0)
        {
            _ix = ls_indx + label.length;
        }
        
        // A _to past the array end is clipped, so reading stops at the last element.
        int hx = Math.min(_v.length, _to + 1) - 1; // '_to' is the last index.
        
        short lv = 0x00;

        int cx = 0;

        for (; hx >= _ix; hx--)
        {
            int ls = _v[hx] & 0xff;
                
            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                return 0x00;
            }

            lv |= ls << cx;
            cx = cx + 4;
        }
        
        return lv;
    }
    
    /**
     * Int form of the byte "_se" scan; tofloat_se(byte[], int, int) takes its bits from here.
     */
    public static
    int toint_se(byte[] _v, int _ix, int _to)
    {
        if (null == _v)
        {
            return 0x00;
        }

        byte[] label = HEXA_SYMBOL_BYTES;
        
        int ls_indx = BytesUtil.search(_v, _ix, label.length, label);
        
        if (ls_indx >= 0)
        {
            _ix = ls_indx + label.length;
        }
        
        int hx = Math.min(_v.length, _to + 1) - 1; // '_to' is the last index.
        
        int lv = 0x00;

        int cx = 0;

        for (; hx >= _ix; hx--)
        {
            int ls = _v[hx] & 0xff;
                
            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                return 0x00;
            }

            lv = lv | (ls << cx);
            cx = cx + 4;
        }
        
        return lv;
    }
    
    public static
    long tolong_se(byte[] _v, int _ix, int _to)
    {
        if (null == _v)
        {
            return 0x00;
        }

        byte[] label = HEXA_SYMBOL_BYTES;
        
        int ls_indx = BytesUtil.search(_v, _ix, label.length, label);
        
        if (ls_indx >= 0)
        {
            _ix = ls_indx + label.length;
        }
        
        int hx = Math.min(_v.length, _to + 1) - 1; // '_to' is the last index.
        
        long lv = 0x00;

        int cx = 0;

        for (; hx >= _ix; hx--)
        {
            int ls = _v[hx] & 0xff;
                
            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                return 0x00;
            }

            lv = lv | ((long) ls << cx);
            cx = cx + 4;
        }
        
        return lv;
    }
    
    /**
     * Reads the whole array as raw double bits; null gives 0.0.
     */
    public static
    double todouble(byte[] _v)
    {
        double lv;
        
        if (null == _v)
        {
            lv = 0x00;
        } else
        {
            lv = todouble(_v, 0, _v.length);
        }
        
        return lv;
    }
    
    /**
     * Reads the whole array as raw float bits; null gives 0.0f.
     */
    public static
    float tofloat(byte[] _v)
    {
        float lv;
        
        if (null == _v)
        {
            lv = 0x00;
        } else
        {
            lv = tofloat(_v, 0, _v.length);
        }
        
        return lv;
    }
    
    /**
     * Parses the whole array as a short; null gives 0.
     */
    public static
    short toshort(byte[] _v)
    {
        short lv;
        
        if (null == _v)
        {
            lv = 0x00;
        } else
        {
            lv = toshort(_v, 0, _v.length);
        }
        
        return lv;
    }
    
    /**
     * Parses the whole array as an int; null gives 0.
     */
    public static
    int toint(byte[] _v)
    {
        int lv;
        
        if (null == _v)
        {
            lv = 0x00;
        } else
        {
            lv = toint(_v, 0, _v.length);
        }
        
        return lv;
    }
    
    public static
    long tolong(byte[] _v, int _ix, int _to)
    {
        if (null == _v)
        {
            return 0x00;
        }

        long lv = 0x00;
        
        byte[] label = HEXA_SYMBOL_BYTES;
        
        int ls_indx = BytesUtil.search(_v, _ix, label.length, label);
        
        int lowix = ls_indx < 0 ? _ix : ls_indx + label.length;
        
        int hx = Math.min(_v.length, _to + _ix); // '_to' is a length.

        int cx = 0;

        // hx starts one below the clipped end, so it indexes the last symbol of the range.
        for (hx -= 1 ; hx >= lowix; --hx)
        {
            int ls = _v[hx] & 0xff;
                
            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                return 0x00;
            }

            lv = lv | ((long) ls << cx);
            cx = cx + 4;
        }
        
        return lv;
    }
    
    /**
     * Parses the whole array as a long; null gives 0.
     */
    public static
    long tolong(byte[] _v)
    {
        long lv;
        
        if (null == _v)
        {
            lv = 0x00;
        } else
        {
            lv = tolong(_v, 0, _v.length);
        }
        
        return lv;
    }
    
    /**
     * Reads the whole char array as raw double bits; null gives 0.0.
     */
    public static
    double todouble(char[] _v)
    {
        double lv;
        
        if (null == _v)
        {
            lv = 0x00;
        } else
        {
            lv = todouble(_v, 0, _v.length);
        }
        
        return lv;
    }
    
    /**
     * Reads the whole char array as raw float bits; null gives 0.0f.
     */
    public static
    float tofloat(char[] _v)
    {
        float lv;
        
        if (null == _v)
        {
            lv = 0x00;
        } else
        {
            lv = tofloat(_v, 0, _v.length);
        }
        
        return lv;
    }
    
    /**
     * Parses the whole char array as a short; null gives 0.
     */
    public static
    short toshort(char[] _v)
    {
        short lv;
        
        if (null == _v)
        {
            lv = 0x00;
        } else
        {
            lv = toshort(_v, 0, _v.length);
        }
        
        return lv;
    }
    
    /**
     * Parses the whole char array as an int; null gives 0.
     */
    public static
    int toint(char[] _v)
    {
        int lv;
        
        if (null == _v)
        {
            lv = 0x00;
        } else
        {
            lv = toint(_v, 0, _v.length);
        }
        
        return lv;
    }
    
    /**
     * Parses the whole char array as a long; the CharSequence parsers below reach the scan through
     * this method.
     */
    public static
    long tolong(char[] _v)
    {
        long lv;
        
        if (null == _v)
        {
            lv = 0x00;
        } else
        {
            lv = tolong(_v, 0, _v.length);
        }
        
        return lv;
    }
    
    /**
     * Char form of tolong(byte[], int, int), with _to as a length and the same clipping and prefix
     * handling.
     */
    public static
    long tolong(char[] _v, int _ix, int _to)
    {
        if (null == _v)
        {
            return 0x00;
        }

        long lv = 0x00;
        
        char[] label = HEXA_SYMBOL_CHARS;
        
        int ls_indx = BytesUtil.search(_v, _ix, label.length, label);
        
        int lowix = ls_indx < 0 ? _ix : ls_indx + label.length;
        
        int hx = Math.min(_v.length, _to + _ix); // '_to' is a length.

        int cx = 0;

        for (hx -= 1 ; hx >= lowix; --hx)
        {
            int ls = _v[hx];
                
            if ('0' <= ls && '9' >= ls)
            {
                ls = ls - '0';
            } else if ('A' <= ls && 'F' >= ls)
            {
                ls = ls - 'A' + 10;
            } else if ('a' <= ls && 'f' >= ls)
            {
                ls = ls - 'a' + 10;
            } else if (0x20 == ls)
            {
                // ' ', just skip this symbol.
                continue;
            } else
            {
                return 0x00;
            }

            lv = lv | ((long) ls << cx);
            cx = cx + 4;
        }
        
        return lv;
    }
    
    /**
     * Converts the text with ByteConverter.tochars and reads it as raw double bits, so
     * "0x3FF0000000000000" gives 1.0.
     */
    public static
    double todouble(CharSequence _v)
    {
        char cs[] = ByteConverter.tochars(_v);
        return  todouble(cs);
    }
    
    /**
     * Converts the text and reads it as raw float bits, so "0x3F800000" gives 1.0f.
     */
    public static
    float tofloat(CharSequence _v)
    {
        char cs[] = ByteConverter.tochars(_v);
        return  tofloat(cs);
    }
    
    /**
     * Parses as a long and keeps the low 16 bits through the cast: "0x12345" gives 0x2345.
     */
    public static
    short toshort(CharSequence _v)
    {
        char cs[] = ByteConverter.tochars(_v);
        return  (short) tolong(cs);
    }
    
    /**
     * Keeps the low 32 bits of the long result: "0x1FFFFFFFF" gives -1.
     */
    public static
    int toint(CharSequence _v)
    {
        char cs[] = ByteConverter.tochars(_v);
        return  (int) tolong(cs);
    }
    
    /**
     * Converts the text and parses up to sixteen digits into a long.
     */
    public static
    long tolong(CharSequence _v)
    {
        char cs[] = ByteConverter.tochars(_v);
        return  tolong(cs);
    }
    
    /**
     * Converts the text and decodes it through tobytes(char[]).
     */
    public static
    byte[] tobytes(CharSequence _v)
    {
        char cs[] = ByteConverter.tochars(_v);
        return  tobytes(cs);
    }
    
    /**
     * Char form of tobytes(byte[]), with the same backward fill, whitespace handling and odd-digit
     * rounding; null or digit-free input gives null.
     */
    public static
    byte[] tobytes(char[] _v)
    {
        byte bs[];
        
        if (null == _v)
        {
            bs = null;
        } else
        {
            char[] label = HEXA_SYMBOL_CHARS;

            int ls_indx = BytesUtil.search(_v, 0, label.length, label);

            int lowix = ls_indx < 0 ? 0 : ls_indx + label.length;

            // For "0A 1B" there is no prefix, so lowix is 0, span is 5, and one space is counted,
            // giving len (5 - 1 + 1) / 2 = 2.
            int span = _v.length - lowix;

            // Two hexa symbols make one byte.
            int len = (span - BytesUtil.search_count(_v, lowix, '\t') - BytesUtil.search_count(_v, lowix, ' ') + 1) / 2;

            if (len <= 0)
            {
                bs = null;
            } else
            {
                bs = new byte[len];

                // Tracing "0A 1B": B and 1 fill bs[1] as 0x1B, then the space at ix 2 leaves kx at
                // 0, and A and 0 fill bs[0] as 0x0A.
                for (
                        int ix = _v.length - 1, kx = len - 1;
                        lowix <= ix;
                        ix--, kx--)
                {
                    // A space or tab between digit pairs is skipped without using an output byte.
                    if (' ' == _v[ix] || '\t' == _v[ix])
                    {
                        kx++;
                        continue;
                    }

                    // lower nibble.
                    int ch = _v[ix] & 0xff;

                    if ('0' <= ch && '9' >= ch)
                    {
                        bs[kx] |= (ch - '0') & 0x0f;
                    } else if ('A' <= ch && 'F' >= ch)
                    {
                        bs[kx] |= (ch - 'A' + 10) & 0x0f;
                    } else if ('a' <= ch && 'f' >= ch)
                    {
                        bs[kx] |= (ch - 'a' + 10) & 0x0f;
                    }

                    // With "0x1A2", the leftmost digit 1 fills only the low half of bs[0] and the
                    // loop ends here.
                    if (lowix > --ix)
                    {
                        break;
                    }

                    // higher nibble.
                    ch = _v[ix] & 0xff;

                    if ('0' <= ch && '9' >= ch)
                    {
                        bs[kx] |= ((ch - '0') << 4) & 0xf0;
                    } else if ('A' <= ch && 'F' >= ch)
                    {
                        bs[kx] |= ((ch - 'A' + 10) << 4) & 0xf0;
                    } else if ('a' <= ch && 'f' >= ch)
                    {
                        bs[kx] |= ((ch - 'a' + 10) << 4) & 0xf0;
                    }
                }
            }
        }

        return bs;
    }
    
    /**
     * Trims the input with ByteConverter.trim and returns true when the search over the result
     * finds the "0x" prefix; the symbols after the prefix are not examined.
     */
    public static
    boolean is_hexa_code(char[] _v)
    {
        char[] project = ByteConverter.trim(_v);
        
        char[] prefix = HEXA_SYMBOL_CHARS;
        
        return BytesUtil.search(project, 0, prefix.length, prefix) >= 0 ? true : false;
    }
    
    /**
     * Byte form of the same test: trim, then look for the prefix bytes.
     */
    public static
    boolean is_hexa_code(byte[] _v)
    {
        byte[] project = ByteConverter.trim(_v);
        
        byte[] prefix = HEXA_SYMBOL_BYTES;
        
        return BytesUtil.search(project, 0, prefix.length, prefix) >= 0 ? true : false;
    }
    
    /**
     * The CharSequence is searched as given, with no trimming first.
     */
    public static
    boolean is_hexa_code(CharSequence _v)
    {
        char[] prefix = HEXA_SYMBOL_CHARS;
        
        return BytesUtil.search(_v, 0, prefix.length, prefix) >= 0 ? true : false;
    }
}
