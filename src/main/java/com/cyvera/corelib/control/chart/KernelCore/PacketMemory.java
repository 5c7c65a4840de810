/*
 * Stores a chart series as up to nine parallel double columns indexed by row, and the struct type
 * decides which columns exist. Capacity grows in pages of 512 rows. Each write first calls
 * CheckPacketBoundary, which updates the page count and capacity and returns false when they
 * change; ReAllocPacket then copies the columns into arrays of the new length. m_nPacketSize
 * counts committed rows, and most reads and updates are bounded by it, returning Double.MAX_VALUE
 * or null when there is nothing there. The min/max range scans skip MAX_VALUE cells and can cache
 * their result per column for the single-type getters.
 */
package com.cyvera.corelib.control.chart.KernelCore;

public class PacketMemory {
    /**
     * Factory for the ST_PACKET_COREDATA that GetBasic, GetFirstBasic, GetLastBasic and
     * GetLastPrevBasic return; InitPacket creates it on its first run.
     */
    GlobalStructs m_gStructs = null;

    /**
     * Committed row count; reads, updates and CheckBoundaryRange are bounded by it, while the
     * column arrays may be longer because their length is the capacity.
     */
    private int m_nPacketSize;
    /**
     * Number of 512-row pages behind the capacity; CheckPacketBoundary compares a freshly computed
     * page count with this to decide whether the arrays must be reallocated.
     */
    private int m_nCurPagingSize;
    /**
     * Capacity in rows, equal to m_nCurPagingSize * 512 on every path that sets it except
     * ClearPacket, which pairs 512 with zero pages so the next add reallocates.
     */
    private int m_nMaxPacketSize;
    /**
     * Both valid indices are -1 after InitPacket and AllocPacketFirst, ClearPacket resets only the
     * start, and otherwise they change only through their setters.
     */
    private int m_nValidStartIndex;
    private int m_nValidEndIndex;
    private int m_nStartIndex;
    /**
     * Row written by the latest add or insert, -1 after a reset; the shift methods do not move it.
     */
    private int m_nEndIndex;
    private GlobalEnums.ENPacketStructType m_enPacketStruct;
    private GlobalEnums.ENPacketDataType m_enPacketDataType;

    /**
     * Nine column slots; a null slot is not part of the current struct type, and each allocated
     * array has the capacity as its length, not the row count.
     */
    private double[][] m_pDataList = null;

    /**
     * These four per-slot caches are filled by GetMaxValue/GetMinValue with bSet true; -1 and the
     * infinities mean nothing has been computed since the last reset.
     */
    private int[] m_nMaxPacketIndex = null;
    private int[] m_nMinPacketIndex = null;
    private double[] m_dMaxPacketValue = null;
    private double[] m_dMinPacketValue = null;

    /** An empty packet holding the rows of enPacketStructType. */
    public PacketMemory( GlobalEnums.ENPacketStructType enPacketStructType ) {
        // Must run first: it creates m_pDataList and the extreme caches that ResetPacket and
        // AllocPacketMemory write into.
        InitPacket( true );
        // Leaves zero-length arrays for the type's slots, so the first add grows them to one
        // 512-row page.
        ResetPacket( enPacketStructType );
    }

    /**
     * Sizes storage for nSize rows and also sets m_nPacketSize to nSize, so all those rows count
     * as committed and read as zero until written.
     */
    private void AllocPacket( int nSize ) {
        ClearPacket();

        if( nSize <= 0 ) {
            return;
        }

        // Rounds up to whole pages: 1000 gives 1000 / 512 = 1 with remainder 488, so 2 pages and
        // capacity 1024; 512 gives exactly 1 page.
        int nPageingSize = Math.max( 0, nSize / 512 );
        nPageingSize = Math.max( 1, ( nSize % 512 ) != 0 ? ( nPageingSize + 1 ) : nPageingSize );

        m_nPacketSize = nSize;
        m_nCurPagingSize = nPageingSize;
        m_nMaxPacketSize = nPageingSize * 512;

        // The -1 makes AllocPacketMemory take m_nMaxPacketSize as the array length.
        AllocPacketMemory( -1 );
    }

    /**
     * Gives the current struct type its slots as zero-length arrays with zero capacity and zero
     * rows; the first add then sees an empty packet and reallocates to one page.
     */
    private void AllocPacketFirst() {
        DeletePacket();

        m_nCurPagingSize = 0;
        m_nMaxPacketSize = m_nCurPagingSize * 512;

        AllocPacketMemory( -1 );

        m_nPacketSize = 0;
        m_nValidEndIndex = -1;
        m_nValidStartIndex = -1;
        m_nStartIndex = 0;
        m_nEndIndex = -1;
    }

    /**
     * Creates fresh zero-filled arrays for the slots of m_enPacketStruct, with nSize <= 0 meaning
     * the current capacity. CLOSE gets slot 4, DT_CLOSE slots 0 and 4, DT_CLOSE_VOLUME 0, 4 and 5,
     * DT_O_H_L_C slots 0 to 4, and each longer O_H_L_C type adds one more slot in order: _V adds
     * 5, _A 6, _I 7, _VAL 8. Slots outside the type are left as they are, so callers DeletePacket
     * or ClearPacket first.
     */
    private void AllocPacketMemory( int nSize ) {
        if( nSize <= 0 ) {
            nSize = m_nMaxPacketSize;
        }

        if( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_CLOSE ) {            //----> Close 형태;
            m_pDataList[4] = new double[ nSize ];
        }
        else if( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_CLOSE ) {
            m_pDataList[0] = new double[ nSize ];
            m_pDataList[4] = new double[ nSize ];
        }
        else if( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_CLOSE_VOLUME ) {
            m_pDataList[0] = new double[ nSize ];
            m_pDataList[4] = new double[ nSize ];
            m_pDataList[5] = new double[ nSize ];
        }
        else if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C ) ||
                 ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V ) ||
                 ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A ) ||
                 ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I ) ||
                 ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
            m_pDataList[0] = new double[ nSize ];
            m_pDataList[1] = new double[ nSize ];
            m_pDataList[2] = new double[ nSize ];
            m_pDataList[3] = new double[ nSize ];
            m_pDataList[4] = new double[ nSize ];

            if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V ) ||
                ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A ) ||
                ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I ) ||
                ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                m_pDataList[5] = new double[ nSize ];
            }

            if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A ) ||
                ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I ) ||
                ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                m_pDataList[6] = new double[ nSize ];
            }

            if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I ) ||
                ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                m_pDataList[7] = new double[ nSize ];
            }

            if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                m_pDataList[8] = new double[ nSize ];
            }
        }
    }

    /**
     * Runs only when nSize reaches capacity or no rows are committed. It computes the pages needed
     * for nSize rows and returns false only when that count differs, after storing the new page
     * count and capacity. A false result must be followed by ReAllocPacket(m_nMaxPacketSize,
     * true); otherwise the capacity fields describe arrays that were never grown.
     */
    private boolean CheckPacketBoundary( int nSize ) {
        if( ( nSize >= m_nMaxPacketSize ) || ( m_nPacketSize == 0 ) ) {
            // Example: with 512 rows and capacity 512, nSize 513 gives 513 / 512 = 1 plus 1 for
            // the remainder, so 2 pages; the fields become 2 and 1024 and the caller copies into
            // 1024-row arrays.
            int nPageingSize = nSize / 512;
            nPageingSize = ( nSize % 512 ) == 0 ? nPageingSize : (nPageingSize + 1 );

            // An empty packet that already has its page needs no new arrays: after a staging Add
            // with no committed row, the next Add again computes 1 page, matches, and skips
            // reallocation.
            if( m_nCurPagingSize == nPageingSize ) {
                return true;
            }

            m_nCurPagingSize = nPageingSize;
            m_nMaxPacketSize = nPageingSize * 512;

            return false;
        }

        return true;
    }

    /**
     * Nulls every column but keeps the outer array of nine, so later slot assignments still work;
     * capacity and counters are untouched.
     */
    private void DeletePacket() {
        try {
            if( m_pDataList == null ) {
                return;
            }

            for( int ii = 0; ii < 9; ii++ ) {
                if( m_pDataList[ii] != null ) {
                    m_pDataList[ii] = null;
                }
            }
        } catch( NullPointerException nullPointerException ) {
        }
    }

    /**
     * The first run creates the factory, the default CLOSE types and the four extreme caches.
     * Every run then replaces the column array and resets extremes, indices and counters.
     */
    private void InitPacket( boolean bFirsst ) {
        if( bFirsst == true ) {                                //----> 1회에만 실행;
            m_gStructs = new GlobalStructs();
            m_enPacketStruct = GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_CLOSE;
            m_enPacketDataType = GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE;

            if( m_nMaxPacketIndex == null ) {
                m_nMaxPacketIndex = new int[9];
            }

            if( m_nMinPacketIndex == null ) {
                m_nMinPacketIndex = new int[9];
            }

            if( m_dMaxPacketValue == null ) {
                m_dMaxPacketValue = new double[9];
            }

            if( m_dMinPacketValue == null ) {
                m_dMinPacketValue = new double[9];
            }
        }

        // A new outer array drops every column array at once.
        m_pDataList = new double[9][];
        for( int nIdx = 0; nIdx < 9; nIdx++ ) {
            m_nMaxPacketIndex[nIdx] = -1;
            m_nMinPacketIndex[nIdx] = -1;
            m_dMaxPacketValue[nIdx] = Double.NEGATIVE_INFINITY;
            m_dMinPacketValue[nIdx] = Double.POSITIVE_INFINITY;
        }

        m_nValidEndIndex = -1;
        m_nValidStartIndex = -1;
        m_nStartIndex = 0;
        m_nEndIndex = -1;

        m_nCurPagingSize = 0;
        m_nMaxPacketSize = 0;
        m_nPacketSize = 0;
    }

    /**
     * Resizes columns to nSize rows. Zero or less clears everything, and a request equal to the
     * committed row count does nothing. With bSave and committed rows, the type's columns are
     * copied into the new arrays. Otherwise fresh zeroed arrays replace the old data.
     */
    private void ReAllocPacket( int nSize, boolean bSave ) {
        if( nSize <= 0 ) {
            ClearPacket();
            return;
        }

        if( nSize == m_nPacketSize ) {
            return;
        }

        // The copies take each old array's full length, capacity rows included, so nSize must be
        // at least that length or System.arraycopy throws IndexOutOfBoundsException.
        if( bSave == true && m_nPacketSize != 0 ) {    //----> 데이터 내용 보존;
            double[] dSaveData0 = null;
            double[] dSaveData1 = null;
            double[] dSaveData2 = null;
            double[] dSaveData3 = null;
            double[] dSaveData4 = null;
            double[] dSaveData5 = null;
            double[] dSaveData6 = null;

            if( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_CLOSE ) {
                dSaveData4 = new double[ nSize ];
                System.arraycopy( m_pDataList[ 4 ],0,dSaveData4,0,m_pDataList[ 4 ].length );

                // DeletePacket runs only after copying because it nulls the source slots; the
                // saved arrays are put back right after.
                DeletePacket();

                m_pDataList[4] = dSaveData4;
            }
            else if( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_CLOSE ) {
                dSaveData0 = new double[ nSize ];
                System.arraycopy( m_pDataList[0],0,dSaveData0,0,m_pDataList[0].length );

                dSaveData4 = new double[ nSize ];
                System.arraycopy( m_pDataList[4],0,dSaveData4,0,m_pDataList[4].length );

                DeletePacket();

                m_pDataList[0] = dSaveData0;
                m_pDataList[4] = dSaveData4;
            }
            else if( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_CLOSE_VOLUME ) {
                dSaveData0 = new double[ nSize ];
                System.arraycopy( m_pDataList[0],0,dSaveData0,0,m_pDataList[0].length );

                dSaveData4 = new double[ nSize ];
                System.arraycopy( m_pDataList[4],0,dSaveData4,0,m_pDataList[4].length );

                dSaveData5 = new double[ nSize ];
                System.arraycopy( m_pDataList[5],0,dSaveData5,0,m_pDataList[5].length );

                DeletePacket();

                m_pDataList[0] = dSaveData0;
                m_pDataList[4] = dSaveData4;
                m_pDataList[5] = dSaveData5;
            }
            else if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C ) ||
                     ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V ) ||
                     ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A ) ||
                     ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I ) ||
                     ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                dSaveData0 = new double[ nSize ];
                System.arraycopy( m_pDataList[0],0,dSaveData0,0,m_pDataList[0].length );

                dSaveData4 = new double[ nSize ];
                System.arraycopy( m_pDataList[4],0,dSaveData4,0,m_pDataList[4].length );

                dSaveData1 = new double[ nSize ];
                System.arraycopy( m_pDataList[1],0,dSaveData1,0,m_pDataList[1].length );

                dSaveData2 = new double[ nSize ];
                System.arraycopy( m_pDataList[2],0,dSaveData2,0,m_pDataList[2].length );

                dSaveData3 = new double[ nSize ];
                System.arraycopy( m_pDataList[3],0,dSaveData3,0,m_pDataList[3].length );

                if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                    dSaveData5 = new double[ nSize ];
                    System.arraycopy( m_pDataList[5],0,dSaveData5,0,m_pDataList[5].length );
                }

                if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                    dSaveData6 = new double[ nSize ];
                    System.arraycopy( m_pDataList[6],0,dSaveData6,0,m_pDataList[6].length );
                }

                double[] dSaveData7 = null;
                if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                    dSaveData7 = new double[ nSize ];
                    System.arraycopy( m_pDataList[7],0,dSaveData7,0,m_pDataList[7].length );
                }

                double[] dSaveData8 = null;
                if( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) {
                    dSaveData8 = new double[ nSize ];
                    System.arraycopy( m_pDataList[8],0,dSaveData8,0,m_pDataList[8].length );
                }

                // DeletePacket clears all nine slots but only the type's slots are restored below,
                // so any other column is dropped here.
                DeletePacket();

                m_pDataList[0] = dSaveData0;
                m_pDataList[4] = dSaveData4;
                m_pDataList[1] = dSaveData1;
                m_pDataList[2] = dSaveData2;
                m_pDataList[3] = dSaveData3;

                if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                    m_pDataList[5] = dSaveData5;
                }

                if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                    m_pDataList[6] = dSaveData6;
                }

                if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I ) ||
                    ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                    m_pDataList[7] = dSaveData7;
                }

                if( ( m_enPacketStruct == GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL ) ) {
                    m_pDataList[8] = dSaveData8;
                }
            }
        }
        else {
            // Also taken when nothing is committed yet, as on the first add, so these arrays start
            // zero-filled with no data carried over.
            DeletePacket();

            AllocPacketMemory( nSize );
        }
    }

    /**
     * The type is stored first because AllocPacketFirst allocates the slots of m_enPacketStruct;
     * in the else branch ClearPacket also resets the extreme caches before reallocation.
     */
    private void ResetPacket( GlobalEnums.ENPacketStructType enPackeType ) {
        m_enPacketStruct = enPackeType;

        if( m_nPacketSize <= 0 ) {
            AllocPacketFirst();
        }
        else {
            ClearPacket();
            AllocPacketFirst();
        }
    }

    /**
     * Returns m_nPacketSize after the write, so a staging call with bIncreasePacketSize false
     * returns the unchanged count.
     */
    public int Add( GlobalEnums.ENPacketDataType enPacketDataType, double dValue, boolean bIncreasePacketSize ) {
        int nSize = m_nPacketSize + 1;

        // With bIncreasePacketSize false, the value goes into the row at m_nPacketSize without
        // advancing the size. Several types can fill the same row this way before a final call
        // with true commits it. Growth is checked when the row will be committed, when the slot
        // has no array, or when the row lies beyond the current capacity.
        if( bIncreasePacketSize || m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] == null ||
            m_nPacketSize >= m_nMaxPacketSize ) {
            if( CheckPacketBoundary( nSize ) == false ) {
                ReAllocPacket( m_nMaxPacketSize, true );
            }
        }

        // m_nEndIndex points at the written row even when it is only staged and not yet committed.
        m_nEndIndex = m_nPacketSize;
        m_pDataList[GlobalEnums.ChangeDataIndex( enPacketDataType)][m_nEndIndex] = dValue;

        if( bIncreasePacketSize ) {
            m_nPacketSize++;
        }

        return m_nPacketSize;
    }

    /**
     * Writes dValueList[ii] into each allocated slot at the next row and commits it; entries for
     * unallocated slots are ignored. Returns the new count.
     */
    public int AddBasic( GlobalStructs.ST_PACKET_COREDATA stCoredata ) {
        if( CheckPacketBoundary( m_nPacketSize + 1 ) == false ) {
            ReAllocPacket( m_nMaxPacketSize, true );
        }

        m_nEndIndex = m_nPacketSize;
        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                m_pDataList[ii][m_nEndIndex] = stCoredata.dValueList[ii];
            }
        }

        return ++m_nPacketSize;
    }

    /**
     * Writes the date into the DATETIME slot and the value into the slot of the current data type,
     * which is close, in the same row.
     */
    public int AddDateValue( double dDate, double dValue ) {
        // Always commits a row, so growth is checked for every call.
        if( CheckPacketBoundary( m_nPacketSize + 1 ) == false ) {
            ReAllocPacket( m_nMaxPacketSize, true );
        }

        m_nEndIndex = m_nPacketSize;
        m_pDataList[GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME) ][m_nEndIndex] = dDate;
        m_pDataList[GlobalEnums.ChangeDataIndex(m_enPacketDataType)][m_nEndIndex] = dValue;

        return ++m_nPacketSize;
    }

    /**
     * Carries the previous committed value of one type forward into row m_nPacketSize, and uses
     * Double.MAX_VALUE when the packet is empty. The min/max scans skip that value, and the
     * getters use it to mean no value.
     */
    public void AddLast( GlobalEnums.ENPacketDataType enPacketDataType, boolean bIncreasePacketSize ) {
        double dValue = Double.MAX_VALUE;

        int nSize = m_nPacketSize + 1;

        if( bIncreasePacketSize ||
            ( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] == null ) ||
            m_nPacketSize >= m_nMaxPacketSize ) {
            if( CheckPacketBoundary( nSize ) == false ) {
                ReAllocPacket( m_nMaxPacketSize, true );
            }
        }

        // Reads row m_nPacketSize - 1, the last committed row, before anything is written.
        if( m_nPacketSize > 0 ) {
            dValue = m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][m_nPacketSize - 1];
        }

        m_nEndIndex = m_nPacketSize;
        m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][m_nEndIndex] = dValue;

        if( bIncreasePacketSize ) {
            m_nPacketSize++;
        }
    }

    /**
     * Carries the whole last row forward in every allocated slot, with MAX_VALUE in every cell
     * when empty, and always commits.
     */
    public void AddLastBasic() {
        if( CheckPacketBoundary( m_nPacketSize + 1 ) == false ) {
            ReAllocPacket( m_nMaxPacketSize, true );
        }

        m_nEndIndex = m_nPacketSize;

        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                double dValue = Double.MAX_VALUE;

                if( m_nPacketSize > 0 ) {
                    dValue = m_pDataList[ii][m_nPacketSize - 1];
                }

                m_pDataList[ii][m_nEndIndex] = dValue;
            }
        }

        m_nPacketSize++;
    }

    /**
     * Carries the previous value forward like AddLast and also returns the count after the write.
     */
    public int AddSameLast( GlobalEnums.ENPacketDataType enPacketDataType, boolean bIncreasePacketSize ) {
        double dValue = Double.MAX_VALUE;

        int nSize = m_nPacketSize + 1;

        if( bIncreasePacketSize ||
            ( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] == null ) ||
            m_nPacketSize >= m_nMaxPacketSize ) {
            if( CheckPacketBoundary( nSize ) == false ) {
                ReAllocPacket( m_nMaxPacketSize, true );
            }
        }

        m_nEndIndex = m_nPacketSize;

        if( m_nPacketSize > 0 ) {
            dValue = m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][m_nPacketSize - 1];
        }

        m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][m_nEndIndex] = dValue;

        if( bIncreasePacketSize ) {
            m_nPacketSize++;
        }

        return m_nPacketSize;
    }

    /**
     * Rolls one column as a fixed-size window without changing the row count. With bInsertToFirst
     * false, [1, 2, 3] with dValue 4 becomes [2, 3, 3], and the last-row write then gives [2, 3,
     * 4]. With true the values move up one before the same final write.
     */
    public int AddShift( GlobalEnums.ENPacketDataType enPacketDataType, double dValue, boolean bInsertToFirst ) {
        int nAddIndex = -1;

        // Needs committed rows and an allocated slot; otherwise nothing is written and -1 is
        // returned.
        if( ( m_nPacketSize > 0 ) && ( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ) ) {
            double[] dSaveData = new double[m_nPacketSize];

            System.arraycopy( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)],0,dSaveData,0,m_nPacketSize );

            if( bInsertToFirst ) {
                System.arraycopy( dSaveData,0,m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)],0+1,( m_nPacketSize - 0 - 1 ) );
            }
            else {
                System.arraycopy( dSaveData,0+1,m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)],0,( m_nPacketSize - 0 - 1 ) );
            }

            // The new value always lands in the last committed row.
            m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][0 + m_nPacketSize - 1] = dValue;

            nAddIndex = m_nPacketSize;
        }

        return nAddIndex;
    }

    /**
     * Rolls every allocated column like AddShift, using dValueList for the last row; with no rows
     * it returns the count without writing.
     */
    public int AddShiftBasic( GlobalStructs.ST_PACKET_COREDATA stCoredata, boolean bInsertToFirst ) {
        int nAddIndex = m_nPacketSize;

        if( nAddIndex <= 0 ) {
            return nAddIndex;
        }

        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                double[] dSaveData = new double[m_nPacketSize];

                System.arraycopy( m_pDataList[ii],0,dSaveData,0,m_nPacketSize );

                if( bInsertToFirst ) {
                    System.arraycopy( dSaveData,0,m_pDataList[ii],0+1,( m_nPacketSize - 0 - 1 ) );
                }
                else {
                    System.arraycopy( dSaveData,0+1,m_pDataList[ii],0,( m_nPacketSize - 0 - 1 ) );
                }

                m_pDataList[ii][0 + m_nPacketSize - 1] = stCoredata.dValueList[ii];
            }
        }

        return nAddIndex;
    }

    /**
     * Rolls every allocated column and refills the last row with the values it held before the
     * shift.
     */
    public void AddShiftLastBasic( boolean bInsertToFirst ) {
        if( m_nPacketSize <= 0 ) {
            return;
        }

        // The snapshot is taken before shifting because the bInsertToFirst direction overwrites
        // the last row.
        GlobalStructs.ST_PACKET_COREDATA stCoredata = GetLastBasic();

        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                double[] dSaveData = new double[m_nPacketSize];

                System.arraycopy( m_pDataList[ii],0,dSaveData,0,m_nPacketSize  );

                if( bInsertToFirst ) {
                    System.arraycopy( dSaveData,0,m_pDataList[ii],0+1,( m_nPacketSize - 0 - 1 )  );
                }
                else {
                    System.arraycopy( dSaveData,0+1,m_pDataList[ii],0,( m_nPacketSize - 0 - 1 ) );
                }

                m_pDataList[ii][0 + m_nPacketSize - 1] = stCoredata.dValueList[ii];
            }
        }
    }

    /**
     * True only for committed rows, 0 to m_nPacketSize - 1; a staged row at m_nPacketSize is out
     * of range.
     */
    boolean CheckBoundaryRange( int nIndex ) {
        if( ( nIndex >= 0 ) &&
            ( nIndex < m_nPacketSize ) ) {
            return true;
        }

        return false;
    }

    public void ClearPacket() {
        // With no committed rows nothing is reset, including the column slots, extreme caches and
        // capacity fields.
        if( m_nPacketSize <= 0 ) {
            return;
        }

        try {
            for( int ii = 0; ii < 9; ii++ ) {
                if( m_pDataList[ii] != null ) {
                    m_pDataList[ii] = null;
                }

                m_nMaxPacketIndex[ii] = -1;
                m_nMinPacketIndex[ii] = -1;
                m_dMaxPacketValue[ii] = Double.NEGATIVE_INFINITY;
                m_dMinPacketValue[ii] = Double.POSITIVE_INFINITY;
            }
        } catch( NullPointerException currentException ) {
            System.out.println( currentException.getMessage() );
        }

        m_nValidStartIndex = -1;
        m_nStartIndex = 0;
        m_nEndIndex = -1;

        m_nCurPagingSize = 0;
        // Zero pages with capacity 512 makes the next CheckPacketBoundary(1) see an empty packet
        // needing 1 page, return false, and let ReAllocPacket allocate new arrays.
        m_nMaxPacketSize = 512;
        m_nPacketSize = 0;
    }

    /**
     * Returns a new struct copied from row nIndex for each allocated slot, or null outside the
     * committed rows; entries for unallocated slots stay as the fresh struct holds them.
     */
    public GlobalStructs.ST_PACKET_COREDATA GetBasic( int nIndex ) {
        if( CheckBoundaryRange( nIndex ) == false ) {
            return null;
        }

        GlobalStructs.ST_PACKET_COREDATA stCoredata = m_gStructs.AllocPacketCoreData();

        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                stCoredata.dValueList[ii] = m_pDataList[ii][nIndex];
            }
        }

        return stCoredata;
    }

    public int GetEndIndex() {
        return m_nEndIndex;
    }

    public GlobalStructs.ST_PACKET_COREDATA GetFirstBasic() {
        if( m_nPacketSize <= 0 ) {
            return null;
        }

        GlobalStructs.ST_PACKET_COREDATA stCoredata = m_gStructs.AllocPacketCoreData();

        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                stCoredata.dValueList[ii] = m_pDataList[ii][0];
            }
        }

        return stCoredata;
    }

    /**
     * Returns the slot-0 array itself, not a copy; its length is the capacity, so reads must stop
     * at GetPacketSize().
     */
    public double[] GetFirstDataList() {
        return m_pDataList[0];
    }

    /**
     * Double.MAX_VALUE stands for no value when the packet is empty or the slot is unallocated.
     */
    public double GetFirstValue( GlobalEnums.ENPacketDataType enPacketDataType ) {
        if( ( m_nPacketSize > 0 ) &&
            ( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ) ) {
            return m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][0];
        }

        return Double.MAX_VALUE;
    }

    public GlobalStructs.ST_PACKET_COREDATA GetLastBasic() {
        if( m_nPacketSize <= 0 ) {
            return null;
        }

        GlobalStructs.ST_PACKET_COREDATA stCoredata = m_gStructs.AllocPacketCoreData();

        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                stCoredata.dValueList[ii] = m_pDataList[ii][m_nPacketSize - 1];
            }
        }

        return stCoredata;
    }

    /**
     * Needs at least two committed rows and copies the second-to-last one.
     */
    public GlobalStructs.ST_PACKET_COREDATA GetLastPrevBasic() {
        if( m_nPacketSize <= 1 ) {
            return null;
        }

        GlobalStructs.ST_PACKET_COREDATA stCoredata = m_gStructs.AllocPacketCoreData();

        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                stCoredata.dValueList[ii] = m_pDataList[ii][m_nPacketSize - 2];
            }
        }

        return stCoredata;
    }

    public double GetLastPrevValue( GlobalEnums.ENPacketDataType enPacketDataType ) {
        if( ( m_nPacketSize > 1 ) && ( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ) ) {
            return m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][m_nPacketSize - 2];
        }

        return Double.MAX_VALUE;
    }

    public double GetLastValue( GlobalEnums.ENPacketDataType enPacketDataType ) {
        if( ( m_nPacketSize > 0 ) &&
            ( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ) ) {
            return m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][m_nPacketSize - 1];
        }

        return Double.MAX_VALUE;
    }

    public final int GetMaxIndex( GlobalEnums.ENPacketDataType enPacketDataType ) {
        return m_nMaxPacketIndex[GlobalEnums.ChangeDataIndex(enPacketDataType)];
    }

    /**
     * Scans rows nStartIndex to nEndIndex of one slot for the largest value, returning
     * Double.NEGATIVE_INFINITY when the range is rejected or holds no usable value. The slot must
     * be allocated because the loop reads it directly.
     */
    public double GetMaxValue( int nStartIndex, int nEndIndex, GlobalEnums.ENPacketDataType enPacketDataType, boolean bSet ) {
        double dMaxValue = Double.NEGATIVE_INFINITY;

        // Example: values [5, MAX_VALUE, 9, 7] with range 0 and -1 scan rows 0 to 3; 5 is taken
        // first, MAX_VALUE is skipped, and 9 gives maximum 9 at index 2.
        if( ( nStartIndex >= 0 ) && ( m_nPacketSize > 0 ) &&
            ( nEndIndex < m_nPacketSize ) ) {
            int nFirst = 1;
            int nMaxIndex = -1;

            // A negative end index means the last committed row.
            if( nEndIndex < 0 ) {
                nEndIndex = m_nPacketSize - 1;
            }

            int nBuffIndex = GlobalEnums.ChangeDataIndex(enPacketDataType);

            for( int ii = nStartIndex; ii <= nEndIndex; ii++ ) {
                double dValue = m_pDataList[nBuffIndex][ii];

                // Cells holding Double.MAX_VALUE, the empty marker from AddLast and the getters,
                // take no part in the scan.
                if( dValue == Double.MAX_VALUE ) {
                    continue;
                }

                if( nFirst == 1 ) {
                    dMaxValue = dValue;
                    nMaxIndex = ii;
                    nFirst = 0;
                }
                else if( dValue > dMaxValue ) {
                    dMaxValue = dValue;
                    nMaxIndex = ii;
                }
            }

            // With bSet the cache is written even when every cell was skipped, storing index -1
            // and negative infinity.
            if( bSet == true ) {
                m_nMaxPacketIndex[nBuffIndex] = nMaxIndex;
                m_dMaxPacketValue[nBuffIndex] = dMaxValue;
            }
        }

        return dMaxValue;
    }

    public final int GetMinIndex( GlobalEnums.ENPacketDataType enPacketDataType ) {
        return m_nMinPacketIndex[GlobalEnums.ChangeDataIndex(enPacketDataType)];
    }

    /**
     * Mirror of GetMaxValue for the smallest value, returning Double.POSITIVE_INFINITY when the
     * range is rejected or empty, with one difference for zero shown below.
     */
    public double GetMinValue( int nStartIndex, int nEndIndex, GlobalEnums.ENPacketDataType enPacketDataType, boolean bSet ) {
        double dMinValue = Double.POSITIVE_INFINITY;

        if( ( nStartIndex >= 0 ) && ( m_nPacketSize > 0 ) &&
            ( nEndIndex < m_nPacketSize ) ) {
            int nFirst = 1;
            int nMinIndex = -1;

            if( nEndIndex < 0 ) {
                nEndIndex = m_nPacketSize - 1;
            }

            int nBuffIndex = GlobalEnums.ChangeDataIndex(enPacketDataType);

            for( int ii = nStartIndex; ii <= nEndIndex; ii++ ) {
                double dValue = m_pDataList[nBuffIndex][ii];

                if( dValue == Double.MAX_VALUE ) {
                    continue;
                }

                if( nFirst == 1 ) {
                    // A zero as the first usable value records its index but not its value. [0, 4,
                    // 2] gives 4 at index 1 and then 2 at index 2. A column of only zeros returns
                    // positive infinity with index 0.
                    if( dValue != 0 ) {
                        dMinValue = dValue;
                    }
                    nMinIndex = ii;
                    nFirst = 0;
                }
                else if( dValue < dMinValue ) {
                    dMinValue = dValue;
                    nMinIndex = ii;
                }
            }

            if( bSet == true ) {
                m_nMinPacketIndex[nBuffIndex] = nMinIndex;
                m_dMinPacketValue[nBuffIndex] = dMinValue;
            }
        }

        return dMinValue;
    }

    /**
     * Returns the live column array, possibly null, whose length is the capacity rather than the
     * row count.
     */
    public double[] GetPacket( GlobalEnums.ENPacketDataType enPacketDataType ) {
        return m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)];
    }

    public final int GetPacketSize() {
        return m_nPacketSize;
    }

    public GlobalEnums.ENPacketStructType GetPacketStructType() {
        return m_enPacketStruct;
    }

    public int GetStartIndex() {
        return m_nStartIndex;
    }

    public int GetValidEndIndex() {
        return m_nValidEndIndex;
    }

    public int GetValidStartIndex() {
        return m_nValidStartIndex;
    }

    /**
     * Returns the cell at a committed row, or Double.MAX_VALUE when the index is out of range or
     * the slot is unallocated.
     */
    public double GetValue( GlobalEnums.ENPacketDataType enPacketDataType, int nIndex ) {
        if( CheckBoundaryRange( nIndex ) == false ) {
            return Double.MAX_VALUE;
        }

        if( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ) {
            return m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][nIndex];
        }

        return Double.MAX_VALUE;
    }

    /**
     * Inserts a row at nInsertIndex, from 0 to m_nPacketSize; other indices return false without
     * changes.
     */
    public boolean InsertBasic( int nInsertIndex, GlobalStructs.ST_PACKET_COREDATA stInCoredata ) {
        if( ( nInsertIndex < 0 ) || ( nInsertIndex > m_nPacketSize ) ) {
            return false;
        }

        // Inserting at the end is an ordinary append.
        if( nInsertIndex == m_nPacketSize ) {
            AddBasic( stInCoredata );

            return true;
        }

        int nNewSize = m_nPacketSize + 1;
        if( CheckPacketBoundary( nNewSize ) == false ) {
            ReAllocPacket( m_nMaxPacketSize, true );
        }

        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                // Moves rows from nInsertIndex upward by one; System.arraycopy copies overlapping
                // ranges correctly. Example: with 3 rows, inserting at 1 moves rows 1 and 2 to 2
                // and 3, writes the new row at 1, and leaves 4 rows.
                System.arraycopy( m_pDataList[ii],nInsertIndex,m_pDataList[ii],nInsertIndex+1,( m_nPacketSize - nInsertIndex ) );

                m_pDataList[ii][nInsertIndex] = stInCoredata.dValueList[ii];
            }
        }

        // The old count is the index of the last row after the insert.
        m_nEndIndex = m_nPacketSize;
        m_nPacketSize = nNewSize;

        return true;
    }

    public void SetEndIndex( int nEndIndex ) {
        m_nEndIndex = nEndIndex;
    }

    /**
     * Changes only the count; the arrays are not resized, so later writes past the array length
     * throw.
     */
    public void SetPacketSize( int nPacketSize ) {
        m_nPacketSize = nPacketSize;
    }

    /**
     * Stores the type without reallocating; slots follow the new type only after ResetPacket or a
     * later allocation.
     */
    public void SetPacketStructType( GlobalEnums.ENPacketStructType enPacketStructType ) {
        m_enPacketStruct = enPacketStructType;
    }

    public void SetStartIndex( int nStartIndex ) {
        m_nStartIndex = nStartIndex;
    }

    public void SetValidEndIndex( int nValidEndIndex ) {
        m_nValidEndIndex = nValidEndIndex;
    }

    public void SetValidStartIndex( int nValidStartIndex ) {
        m_nValidStartIndex = nValidStartIndex;
    }

    /**
     * Overwrites one committed cell; false when the index is out of range or the slot is
     * unallocated.
     */
    public boolean Update( int nIndex, GlobalEnums.ENPacketDataType enPacketDataType, double dValue ) {
        if( CheckBoundaryRange( nIndex ) == false ) {
            return false;
        }

        if( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ) {
            m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][nIndex] = dValue;

            return true;
        }

        return false;
    }

    /**
     * Adds dAdd to one committed cell under the same checks as Update.
     */
    public boolean UpdateAdd( int nIndex, GlobalEnums.ENPacketDataType enPacketDataType, double dAdd ) {
        if( CheckBoundaryRange( nIndex ) == false ) {
            return false;
        }

        if( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ) {
            m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][nIndex] += dAdd;

            return true;
        }

        return false;
    }

    /**
     * Fills only committed rows; a staged row and the spare capacity keep their values.
     */
    public boolean UpdateAll( GlobalEnums.ENPacketDataType enPacketDataType, double dValue ) {
        if( ( m_nPacketSize <= 0 ) ||
            ( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] == null ) ) {
            return false;
        }

        for( int ii = 0; ii < m_nPacketSize; ii++ ) {
            m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][ii] = dValue;
        }

        return true;
    }

    public boolean UpdateBasic( int nIndex, GlobalStructs.ST_PACKET_COREDATA stCoredata ) {
        if( CheckBoundaryRange( nIndex ) == false ) {
            return false;
        }

        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                m_pDataList[ii][nIndex] = stCoredata.dValueList[ii];
            }
        }

        return true;
    }

    /**
     * Overwrites the second-to-last committed row, so it needs at least two rows.
     */
    public boolean UpdatePrev( GlobalEnums.ENPacketDataType enPacketDataType, double dValue ) {
        if( ( m_nPacketSize > 1 ) &&
            ( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ) ) {
            m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][m_nPacketSize - 2] = dValue;

            return true;
        }

        return false;
    }

    public boolean UpdatePrevBasic( GlobalStructs.ST_PACKET_COREDATA stCoredata ) {
        if( m_nPacketSize <= 1 ) {
            return false;
        }

        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                m_pDataList[ii][m_nPacketSize - 2] = stCoredata.dValueList[ii];
            }
        }

        return true;
    }

    /**
     * Adds dAdd to the last committed row when nIndex is negative, otherwise to row nIndex, and
     * returns the new cell value. Example: last value 10 with dAdd 2.5 returns 12.5. Returns
     * MAX_VALUE when empty or unallocated.
     */
    public double UpdateSum( GlobalEnums.ENPacketDataType enPacketDataType, double dAdd, int nIndex ) {
        if( ( m_nPacketSize > 0 ) && ( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ) ) {
            double dValue = 0.0;

            if( nIndex < 0 ) {
                m_pDataList[GlobalEnums.ChangeDataIndex( enPacketDataType)][m_nPacketSize - 1] += dAdd;

                dValue = m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][m_nPacketSize - 1];
            }
            else {
                m_pDataList[GlobalEnums.ChangeDataIndex( enPacketDataType)][nIndex] += dAdd;

                dValue = m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][nIndex];
            }

            return dValue;
        }

        return Double.MAX_VALUE;
    }

    /**
     * Gives -1 when the slot is unallocated, which tells it apart from an allocated empty column
     * with size 0.
     */
    public final int GetPacketSize( GlobalEnums.ENPacketDataType enPacketDataType ) {
        return m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ? m_nPacketSize : -1;
    }

    /**
     * Overwrites the last committed row of one slot; false when empty or unallocated.
     */
    public boolean Update( GlobalEnums.ENPacketDataType enPacketDataType, double dValue ) {
        if( ( m_nPacketSize > 0 ) && ( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ) ) {
            m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][m_nPacketSize - 1] = dValue;

            return true;
        }

        return false;
    }

    public boolean UpdateAdd( GlobalEnums.ENPacketDataType enPacketDataType, double dAdd ) {
        if( ( m_nPacketSize > 0 ) && ( m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)] != null ) ) {
            m_pDataList[GlobalEnums.ChangeDataIndex(enPacketDataType)][m_nPacketSize - 1] += dAdd;

            return true;
        }

        return false;
    }

    /**
     * Overwrites the last committed row in every allocated slot from dValueList.
     */
    public boolean UpdateBasic( GlobalStructs.ST_PACKET_COREDATA stCoredata ) {
        if( m_nPacketSize <= 0 ) {
            return false;
        }

        for( int ii = 0; ii < 9; ii++ ) {
            if( m_pDataList[ii] != null ) {
                m_pDataList[ii][m_nPacketSize - 1] = stCoredata.dValueList[ii];
            }
        }

        return true;
    }

    /**
     * Returns the cached value from the last GetMaxValue call with bSet, or negative infinity when
     * none since the last reset.
     */
    public final double GetMaxValue( GlobalEnums.ENPacketDataType enPacketDataType ) {
        return m_dMaxPacketValue[GlobalEnums.ChangeDataIndex(enPacketDataType)];
    }

    public final double GetMinValue( GlobalEnums.ENPacketDataType enPacketDataType ) {
        return m_dMinPacketValue[GlobalEnums.ChangeDataIndex(enPacketDataType)];
    }

    /**
     * Same page test as CheckPacketBoundary(int) but for the current row count. Example: 512 rows
     * with 1 page gives 512 / 512 = 1 with no remainder, which matches, so it returns true with no
     * growth.
     */
    private boolean CheckPacketBoundary() {
        if( ( m_nPacketSize >= m_nMaxPacketSize ) || ( m_nPacketSize == 0 ) ) {
            int nPageingSize = m_nPacketSize / 512;
            nPageingSize = ( m_nPacketSize % 512 ) == 0 ? nPageingSize : (nPageingSize + 1);

            if( m_nCurPagingSize == nPageingSize ) {
                return true;
            }

            m_nCurPagingSize = nPageingSize;
            m_nMaxPacketSize = nPageingSize * 512;

            return false;
        }

        return true;
    }

    /**
     * Leaves every slot null with the default CLOSE types and zero capacity; the first Add finds
     * its slot null and allocates that struct's slot with one page.
     */
    public PacketMemory() {
        InitPacket( true );
    }

    /**
     * A positive count sizes and commits that many zero rows for the default CLOSE type, for
     * example 1000 rows in a capacity of 1024.
     */
    public PacketMemory( int nCount ) {
        InitPacket( true );

        if( nCount <= 0 ) {
            return;
        }

        AllocPacket( nCount );
    }
}
