/*
 * Keeps a growable series of doubles in a backing array that grows in pages of 512 slots, with
 * m_nPacketSize counting the live entries and m_nMaxPacketSize the slots reserved. Appends call
 * CheckPacketBoundary, which rounds the needed count up to whole pages and reports a page change.
 * They then call ReAllocPacket, which either copies the old array into a larger one or, when the
 * series is empty, hands off to AllocPacket for a fresh one. Reads and writes check offsets
 * against the live count, not the array length, and getters return Double.MAX_VALUE when there is
 * no value. The range min/max scans treat that same value as a gap and can cache their results for
 * GetMaxValue() and GetMinValue().
 */
package com.cyvera.corelib.control.chart.KernelCore;

public class Packet
{
	/**
	 * Number of 512-slot pages the capacity is based on; it stays zero after ClearPacket, Copy and
	 * the single-value constructor, even though those set a nonzero capacity.
	 */
	private int 		m_nCurPagingSize;
	/**
	 * Capacity in slots, normally m_nCurPagingSize * 512; Copy and the single-value constructor
	 * set it to the exact count instead.
	 */
	private int 		m_nMaxPacketSize;
	private int 		m_nPacketSize;
	/**
	 * Counter changed only by AddRealPacketSize and reset to zero by InitPacket and ClearPacket.
	 */
	private int 		m_nRealPacketSize;

	/**
	 * Backing array; its length can exceed m_nPacketSize, and slots past the live count are not
	 * part of the series.
	 */
	private double[] 	m_pDataList = null;

	private int 		m_nEndIndex;
	private int 		m_nMaxPacketIndex;
	private int 		m_nMinPacketIndex;
	private int 		m_nShiftXSize;
	private int 		m_nStartIndex;
	private int 		m_nValidEndIndex;
	private int 		m_nValidStartIndex;

	/**
	 * Extremes stored by the range scans when called with bAutodetect, and read back by the
	 * no-argument getters.
	 */
	private double 		m_dMaxPacketValue;
	private double 		m_dMinPacketValue;

	public Packet( )
	{
		super( );

		InitPacket( );
	}

	/**
	 * Leaves an empty, zero-length array with no pages, so the next append sees a page change and
	 * allocates 512 slots.
	 */
	private void AllocPacketFirst( )
	{
		DeletePacket( );
		m_nCurPagingSize = 0;

		m_nMaxPacketSize = m_nCurPagingSize * 512;

		AllocPacketMemory( -1 );
		m_nRealPacketSize = 0;
		m_nPacketSize = 0;

		m_nValidEndIndex = -1;
		m_nValidStartIndex = -1;
		m_nStartIndex = 0;
		m_nEndIndex = -1;
	}

	/**
	 * Replaces the backing array without copying; a request of zero or less uses m_nMaxPacketSize
	 * as the length.
	 */
	private void AllocPacketMemory( int nAllocSize )
	{
		m_pDataList = null;

		if ( nAllocSize <= 0 )
		nAllocSize = m_nMaxPacketSize;

		m_pDataList = new double[ nAllocSize ];
	}

	/**
	 * Valid offsets run from 0 to m_nPacketSize - 1, so spare capacity counts as out of range.
	 */
	private boolean CheckBoundaryRange( int nOffset )
	{
		return ( nOffset >= 0 && nOffset < m_nPacketSize );
	}

	/**
	 * Returns true when nPacketSize still fits or needs the same page count. Otherwise it updates
	 * the page count and capacity and returns false, which callers take as the signal to
	 * reallocate. Example: at 512 live entries, a request for 513 gives 513/512 = 1, plus 1 for
	 * the remainder, so 2 pages and 1024 slots.
	 */
	private boolean CheckPacketBoundary( int nPacketSize )
	{
		// An empty packet always falls through to the page computation, so the first append after
		// a reset gets a real page.
		if ( nPacketSize < m_nMaxPacketSize && m_nPacketSize != 0 )
		  return true;

		// Resize Packet
		int nResizePagingSize = nPacketSize / 512;
		if ( ( nPacketSize % 512 ) != 0 ) nResizePagingSize++;

		// SAME SIZE
		if ( m_nCurPagingSize == nResizePagingSize ) return true;

		// Changing Size
		m_nCurPagingSize = nResizePagingSize;
		m_nMaxPacketSize = m_nCurPagingSize * 512;

		return false;
	}

	/**
	 * Starts with no array; the extremes and index fields start at the same values ClearPacket
	 * restores.
	 */
	private void InitPacket( )
	{
		m_pDataList = null;

		m_nMaxPacketIndex = -1;
		m_nMinPacketIndex = -1;
		m_dMaxPacketValue = Double.NEGATIVE_INFINITY;
		m_dMinPacketValue = Double.POSITIVE_INFINITY;
		m_nShiftXSize = 0;

		m_nValidEndIndex = -1;
		m_nValidStartIndex = -1;
		m_nStartIndex = 0;
		m_nEndIndex = -1;
		m_nRealPacketSize = 0;

		m_nCurPagingSize = 0;
		m_nMaxPacketSize = 0;
		m_nPacketSize = 0;
	}

	/**
	 * Both paths end in AllocPacketFirst; a non-empty packet is cleared first, which also resets
	 * the cached extremes and indices.
	 */
	private void ResetPacket( )
	{
		if ( m_nPacketSize <= 0 )
		{
		  AllocPacketFirst( );
		  return;
		}

		ClearPacket( );
		AllocPacketFirst( );
	}

	/**
	 * Grows by one like Add but adds val to what the new slot already holds, which is zero in a
	 * newly allocated array.
	 */
	public void AccumAdd( double val )
	{
		int nSize = m_nPacketSize + 1;
		if ( CheckPacketBoundary( nSize ) == false )
		{
		  ReAllocPacket( m_nMaxPacketSize, true );
		}

		m_pDataList[  m_nEndIndex = nSize - 1 ] += val;
		m_nPacketSize = nSize;
	}

	public int Add( double val )
	{
		int nSize = m_nPacketSize + 1;
		// A page is added whenever the new size outgrows the current pages. After ClearPacket,
		// CheckPacketBoundary(1) moves from 0 to 1 page and returns false, so 512 slots are
		// allocated.
		if ( CheckPacketBoundary( nSize ) == false )
		{
		  ReAllocPacket( m_nMaxPacketSize, true );
		}

		m_pDataList[ m_nEndIndex = nSize - 1 ] = val;
		// On the first append, ReAllocPacket on an empty packet calls AllocPacket, which sets
		// m_nPacketSize to 512; this line sets it back to 1.
		m_nPacketSize = nSize;

		return nSize;
	}

	/**
	 * Appends a copy of the previous last value, or Double.MAX_VALUE as a gap marker when the
	 * packet was empty.
	 */
	public void AddLast( )
	{
		int nSize = m_nPacketSize+1;
		if( CheckPacketBoundary( nSize ) == false )
		{
			ReAllocPacket( m_nMaxPacketSize, true );
		}

		// nSize - 2 is the old last index; with [4, 9] the new third slot gets 9.
		double dVal = ( nSize > 1 ) ? m_pDataList[ nSize - 2 ] : Double.MAX_VALUE;

		m_pDataList[ m_nEndIndex = nSize - 1 ] = dVal;
		m_nPacketSize = nSize;
	}

	public int AddRealPacketSize( )
	{
		return ++m_nRealPacketSize;
	}

	public int AddSameLast( )
	{
		int nSize = m_nPacketSize+1;
		if( CheckPacketBoundary( nSize ) == false )
		{
			ReAllocPacket( m_nMaxPacketSize, true );
		}

		m_nEndIndex = nSize - 1;

		double dVal = ( nSize > 1 ) ? m_pDataList[ nSize - 2 ] : Double.MAX_VALUE;

		m_pDataList[ m_nEndIndex ] = dVal;
		m_nPacketSize = nSize;

		return m_nPacketSize;
	}

	/**
	 * Keeps the live count fixed, moves entries by one slot, then writes dVal into the last slot;
	 * returns the count, or -1 when empty. With bPrevShift false it acts as a sliding window: [1,
	 * 2, 3] with dVal 4 gives [2, 3, 4]. With true, the first size-1 entries move up one slot,
	 * index 0 keeps its old value and the last slot is then overwritten.
	 */
	public int AddShift( double dVal, boolean bPrevShift )
	{
		int      nPrevIndex = 0;
		int      nResult = -1;
		double[] pNewList = null;

		if ( m_nPacketSize > 0 && m_pDataList != null )
		{
		  pNewList = new double[m_nPacketSize];
		  System.arraycopy( m_pDataList, 0, pNewList, 0, m_nPacketSize );

		  if ( bPrevShift == true )
			System.arraycopy( pNewList, 0, m_pDataList, 1, m_nPacketSize-nPrevIndex-1 );
		  else
			System.arraycopy( pNewList, 1, m_pDataList, 0, m_nPacketSize-nPrevIndex-1 );

		  m_pDataList[m_nPacketSize+(nPrevIndex-1)] = dVal;
		  nResult = m_nPacketSize;

		  pNewList = null;
		}

		return nResult;
	}

	/**
	 * Same shifting as AddShift, but the last slot gets the last value read before the shift, so
	 * with bPrev false [1, 2, 3] becomes [2, 3, 3].
	 */
	public void AddShiftLast( boolean bPrev )
	{
		double dLast = 0.0;
		double[] pNewList = null;

		if ( ( m_nPacketSize > 0 ) && ( m_pDataList != null ) )
		{
			dLast = GetLastValue( );
			pNewList = new double[m_nPacketSize];
			System.arraycopy( m_pDataList, 0, pNewList, 0, m_nPacketSize );

			if ( bPrev == true )
				System.arraycopy( pNewList, 0, m_pDataList, 1, m_nPacketSize-0-1 );
			else
				System.arraycopy( pNewList, 1, m_pDataList, 0, m_nPacketSize-0-1 );

			m_pDataList[ m_nPacketSize-0-1 ] = dLast;

			pNewList = null;
		}
	}

	/**
	 * Grows by one with a duplicate of the last value, then shifts left; [a, b, c] becomes [b, c,
	 * c, c] and 4 is returned.
	 */
	public int AddShiftSameLast( )
	{
		if ( m_nPacketSize <= 0 )
		  return -1;

		AddLast( );
		double[] pNewList = null;

		pNewList = new double[m_nPacketSize];
		System.arraycopy( m_pDataList, 0, pNewList, 0, m_nPacketSize );
		System.arraycopy( pNewList, 1, m_pDataList, 0, m_nPacketSize-0-1 );

		pNewList = null;

		return m_nPacketSize;
	}

	/**
	 * Discards the contents and sets the live count to nPacketSize over a fresh zero-filled array
	 * rounded up to whole pages, at least one. Example: 1000 gives 1024 slots and a count of 1000,
	 * and 0 gives one 512-slot page. A request equal to the current count returns without touching
	 * the array.
	 */
	public void AllocPacket( int nPacketSize )
	{
		if ( nPacketSize == m_nPacketSize )
		  return;

		ClearPacket( );

		int nResizePagingSize = Math.max( 0, nPacketSize / 512 );

		if ( ( nPacketSize % 512 ) != 0 ) nResizePagingSize++;
		nResizePagingSize = Math.max( 1, nResizePagingSize );

		m_nPacketSize = nPacketSize;
		m_nCurPagingSize = nResizePagingSize;
		m_nMaxPacketSize = m_nCurPagingSize * 512;

		AllocPacketMemory( -1 );
	}

	public void ClearPacket( )
	{
		try
		{
			if ( m_pDataList != null )
				m_pDataList = null;

			m_nMaxPacketIndex = -1;
			m_nMinPacketIndex = -1;
			m_dMaxPacketValue = Double.NEGATIVE_INFINITY;
			m_dMinPacketValue = Double.POSITIVE_INFINITY;
		}
		catch ( NullPointerException ex )
		{
			System.out.println( ex.getMessage( ) );
		}

		m_nValidStartIndex = -1;
		m_nStartIndex = 0;
		m_nEndIndex = -1;

		m_nRealPacketSize = 0;

		m_nCurPagingSize = 0;
		// Capacity becomes one page while the page count stays zero, so the next append still sees
		// a page change and allocates.
		m_nMaxPacketSize = 512;
		m_nPacketSize = 0;
	}

	/**
	 * Replaces the contents with the first nDataCount values, or all of them when nDataCount is
	 * negative, in an array sized exactly to the count. The page count stays zero, so a later Add
	 * recomputes pages and copies into a paged array.
	 */
	public Packet Copy( double[] pDblData, int nDataCount )
	{
		ClearPacket( );
		if ( nDataCount < 0 )
		  nDataCount = pDblData.length;

		if ( ( nDataCount > 0 ) && ( pDblData != null ) )
		{
		  AllocPacketMemory( nDataCount );
		  System.arraycopy( pDblData, 0, m_pDataList, 0, nDataCount );

		  m_nValidEndIndex = nDataCount - 1;
		  m_nValidStartIndex = 0;
		  m_nStartIndex = 0;
		  m_nEndIndex = nDataCount - 1;

		  m_nPacketSize = nDataCount;
		  m_nMaxPacketSize = nDataCount;
		}

		return this;
	}

	/**
	 * Clears first, so a null or empty source returns false and leaves this packet emptied.
	 * Otherwise it allocates the source's capacity, copies only its live entries and mirrors its
	 * indices, extremes and paging. m_nRealPacketSize stays at the zero ClearPacket set.
	 */
	public boolean CopyPacket( Packet pPacket )
	{
		ClearPacket( );

		if ( pPacket == null ) return false;
		if ( pPacket.m_nPacketSize <= 0 ) return false;

		AllocPacketMemory( pPacket.m_nMaxPacketSize );

		if (pPacket.m_nPacketSize != 0) System.arraycopy( pPacket.GetPacket( ), 0, m_pDataList, 0, pPacket.m_nPacketSize );

		m_nShiftXSize = pPacket.m_nShiftXSize;
		m_nValidEndIndex = pPacket.m_nValidEndIndex;
		m_nValidStartIndex = pPacket.m_nValidStartIndex;
		m_nStartIndex = pPacket.m_nStartIndex;
		m_nEndIndex = pPacket.m_nEndIndex;
		m_nMaxPacketIndex = pPacket.m_nMaxPacketIndex;
		m_nMinPacketIndex = pPacket.m_nMinPacketIndex;
		m_dMaxPacketValue = pPacket.m_dMaxPacketValue;
		m_dMinPacketValue = pPacket.m_dMinPacketValue;
		m_nCurPagingSize = pPacket.m_nCurPagingSize;
		m_nMaxPacketSize = pPacket.m_nMaxPacketSize;
		m_nPacketSize = pPacket.m_nPacketSize;

		return true;
	}

	/**
	 * Drops only the array reference and leaves the counts; getters that check for a null array
	 * then return Double.MAX_VALUE.
	 */
	public void DeletePacket( )
	{
		try
		{
			if ( m_pDataList != null )
			m_pDataList = null;
		}
		catch ( NullPointerException ex )
		{
			System.out.println( ex.getMessage( ) );
		}
	}

	public int GetEndIndex( )
	{
		return m_nEndIndex;
	}

	public double GetFirstValue( )
	{
		if ( m_nPacketSize <= 0 || m_pDataList == null )
		  return Double.MAX_VALUE;

		return m_pDataList[0];
	}

	/**
	 * Counts back from the end with 1 as the last entry: with size 5, nFromIndex 2 reads index 3.
	 */
	public double GetLastFromIndexValue( int nFromIndex )
	{
		if ( m_nPacketSize < nFromIndex || m_nPacketSize <= 0 || m_pDataList == null )
		  return Double.MAX_VALUE;

		return m_pDataList[ m_nPacketSize - nFromIndex ];
	}

	public double GetLastPrePrevValue( )
	{
		if ( m_nPacketSize <= 2 || m_pDataList == null )
		  return Double.MAX_VALUE;

		return m_pDataList[ m_nPacketSize - 3 ];
	}

	public double GetLastPrevValue( )
	{
		if ( m_nPacketSize <= 1 || m_pDataList == null )
		  return Double.MAX_VALUE;

		return m_pDataList[ m_nPacketSize - 2 ];
	}

	public double GetLastValue( )
	{
		if ( m_nPacketSize <= 0 || m_pDataList == null )
		  return Double.MAX_VALUE;

		return m_pDataList[ m_nPacketSize - 1 ];
	}

	/**
	 * The cast truncates toward zero; out-of-range offsets return Long.MAX_VALUE rather than the
	 * double marker.
	 */
	public long GetLongValue( int nOffset )
	{
		if ( !CheckBoundaryRange( nOffset ) || m_pDataList == null )
		  return Long.MAX_VALUE;

		return (long)m_pDataList[ nOffset ];
	}

	/**
	 * Ignores its arguments and returns the spread of the cached extremes, so it reflects the last
	 * range scans run with bAutodetect.
	 */
	public double GetMaxMinValueIndex( double dMax, double dMin, int nStartIndex, int nEndIndex )
	{
		return m_dMaxPacketValue - m_dMinPacketValue;
	}

	/**
	 * Scans nStartIndex..nEndIndex inclusive, skipping Double.MAX_VALUE markers; the first real
	 * value seeds the result, so [3, MAX, 7] gives 7. It returns negative infinity, and caches it
	 * under bAutodetect, in three cases: an invalid range, start after end, or only markers.
	 */
	public double GetMaxValue( int nStartIndex, int nEndIndex, boolean bAutodetect )
	{
		int nMaxInit = 1;
		double dMaxValue = Double.NEGATIVE_INFINITY;

		if ( nStartIndex < 0 ) return dMaxValue;
		if ( m_nPacketSize <= 0 || nEndIndex >= m_nPacketSize ) return dMaxValue;

		for ( int i=nStartIndex; i<=nEndIndex; i++ )
		{
		  if (m_pDataList[i] != Double.MAX_VALUE)
		  {
			if (nMaxInit == 1)
			{
			  nMaxInit = 0;
			  dMaxValue = m_pDataList[i];
			}
			else dMaxValue = Math.max( dMaxValue, m_pDataList[i] );
		  }
		}

		if ( bAutodetect ) m_dMaxPacketValue = dMaxValue;

		return dMaxValue;
	}

	public int GetMaxValueIndex( )
	{
		return m_nMaxPacketIndex;
	}

	/**
	 * Mirrors GetMaxValue, with positive infinity rather than Double.MAX_VALUE as the result when
	 * no real value is found.
	 */
	public double GetMinValue( int nStartIndex, int nEndIndex, boolean bAutodetect )
	{
		int nMinInit = 1;
		double dMinValue = Double.POSITIVE_INFINITY;

		if ( nStartIndex < 0 ) return dMinValue;
		if ( m_nPacketSize <= 0 || nEndIndex >= m_nPacketSize ) return dMinValue;

		for ( int i=nStartIndex; i<=nEndIndex; i++ )
		{
		  if (m_pDataList[i] != Double.MAX_VALUE)
		  {
			if (nMinInit == 1)
			{
			  nMinInit = 0;
			  dMinValue = m_pDataList[i];
			}
			else dMinValue = Math.min( dMinValue, m_pDataList[i] );
		  }
		}

		if ( bAutodetect ) m_dMinPacketValue = dMinValue;

		return dMinValue;
	}

	public int GetMinValueIndex( )
	{
		return m_nMinPacketIndex;
	}

	/**
	 * Returns the backing array itself, whose length is the capacity; only the first GetPacketSize
	 * entries are live.
	 */
	public double[] GetPacket( )
	{
		return m_pDataList;
	}

	public int GetPacketSize( )
	{
		return m_nPacketSize;
	}

	/**
	 * 0 reads the last entry and m_nPacketSize - 1 the first.
	 */
	public double GetReverseValue( int nFromIndex )
	{
		if ( nFromIndex < 0 )
		  return Double.MAX_VALUE;
		if ( nFromIndex >= m_nPacketSize )
		  return Double.MAX_VALUE;
		if ( m_pDataList == null )
		  return Double.MAX_VALUE;

		return m_pDataList[ m_nPacketSize - 1 - nFromIndex ];
	}

	public int GetStartIndex( )
	{
		return m_nStartIndex;
	}
	
	public double GetValue( int nOffset )
	{
		if ( !CheckBoundaryRange( nOffset ) )
		  return Double.MAX_VALUE;
		if ( m_pDataList == null )
		  return Double.MAX_VALUE;
		
		return m_pDataList[ nOffset ];
	}

	/**
	 * A non-positive size clears, and a size equal to the live count does nothing. An empty packet
	 * or bUseKeep false goes to AllocPacket, which discards the data. Otherwise the live count is
	 * kept and the whole old array is copied, so nPacketSize must be at least its length.
	 */
	public void ReAllocPacket( int nPacketSize, boolean bUseKeep )
	{
		if ( nPacketSize <= 0 )
		{
		  ClearPacket( );
		  return;
		}
		if ( nPacketSize == m_nPacketSize )
		  return;

		if ( bUseKeep == false || m_nPacketSize == 0 )
		{
		  AllocPacket( nPacketSize );
		  return;
		}

		double[] pTempList = new double[nPacketSize];
		System.arraycopy( m_pDataList, 0, pTempList, 0, m_pDataList.length );

		DeletePacket( );
		m_pDataList = pTempList;
		pTempList = null;
	}

	public void SetEndIndex( int nEndIndex )
	{
		m_nEndIndex = nEndIndex;
	}

	public boolean SetLastPrevValue( double dValue )
	{
		if ( m_nPacketSize <= 1 || m_pDataList == null )
		  return false;

		m_pDataList[ m_nPacketSize - 2 ] = dValue;
		return true;
	}

	public boolean SetLastValue( double dValue )
	{
		if ( m_nPacketSize <= 0 || m_pDataList == null )
		  return false;

		m_pDataList[ m_nPacketSize - 1 ] = dValue;
		return true;
	}

	/**
	 * Changes only the count that bounds checks use; it must not exceed the array length, since
	 * later reads and appends index by it.
	 */
	public void SetPacketSize( int nPacketSize )
	{
		m_nPacketSize = nPacketSize;
	}

	public void SetStartIndex( int nStartIndex )
	{
		m_nStartIndex = nStartIndex;
	}

	public boolean SetValue( int nOffset, double dValue )
	{
		if ( !CheckBoundaryRange( nOffset ) || m_pDataList == null )
		  return false;

		m_pDataList[ nOffset ] = dValue;
		return true;
	}

	public boolean Update( int nIndex, double dVal )
	{
		if ( !CheckBoundaryRange( nIndex ) || m_pDataList == null )
		  return false;

		m_pDataList[nIndex] = dVal;
		return true;
	}

	public boolean UpdateAdd( int nIndex, double dVal )
	{
		if ( !CheckBoundaryRange( nIndex ) || m_pDataList == null )
		  return false;

		m_pDataList[nIndex] += dVal;
		return true;
	}

	public boolean UpdateAll( double dVal )
	{
		if ( m_nPacketSize <= 0 || m_pDataList == null )
		  return false;

		for ( int i=0; i<m_nPacketSize; i++ ) m_pDataList[i] = dVal;
		return true;
	}

	public boolean UpdatePrev( double dVal )
	{
		if ( m_nPacketSize <= 1 || m_pDataList == null )
		  return false;

		m_pDataList[ m_nPacketSize - 2 ] = dVal;
		return true;
	}

	/**
	 * A negative nIndex targets the last live entry; a non-negative one is used as given.
	 */
	public boolean UpdateSum( double dVal, int nIndex )
	{
		if ( m_nPacketSize <= 0 || m_pDataList == null )
		  return false;

		if ( nIndex < 0 )
		  m_pDataList[ m_nPacketSize - 1 ] += dVal;
		else
		  m_pDataList[ nIndex ] += dVal;

		return true;
	}

	public boolean Update( double dVal )
	{
		if ( m_nPacketSize <= 0 || m_pDataList == null )
		  return false;

		m_pDataList[ m_nPacketSize - 1 ] = dVal;
		return true;
	}

	public boolean UpdateAdd( double dVal )
	{
		if ( m_nPacketSize <= 0 || m_pDataList == null )
		  return false;

		m_pDataList[ m_nPacketSize - 1 ] += dVal;
		return true;
	}

	/**
	 * Builds a one-slot packet with no pages, so the first Add finds 2 over capacity 1, sets one
	 * page and copies the value into a 512-slot array.
	 */
	public Packet( double dDayInfoValue )
	{
		super( );

		InitPacket( );

		m_pDataList = new double[1];
		m_pDataList[0] = dDayInfoValue;

		m_nMaxPacketSize = 1;
		m_nPacketSize = 1;
		m_nRealPacketSize = 0;
	}

	public double GetMaxValue( )
	{
		return m_dMaxPacketValue;
	}

	public double GetMinValue( )
	{
		return m_dMinPacketValue;
	}

	/**
	 * Same page test as CheckPacketBoundary(int), applied to the current live count instead of a
	 * requested one.
	 */
	private boolean CheckPacketBoundary( )
	{
		if ( m_nPacketSize < m_nMaxPacketSize && m_nPacketSize != 0 )
		  return true;

		// Resize Packet
		int nResizePagingSize = m_nPacketSize / 512;
		if ( ( m_nPacketSize % 512 ) != 0 ) nResizePagingSize++;

		// SAME SIZE
		if ( m_nCurPagingSize == nResizePagingSize ) return true;

		// Changing Size
		m_nCurPagingSize = nResizePagingSize;
		m_nMaxPacketSize = m_nCurPagingSize * 512;

		return false;
	}

	/**
	 * Allocates through AllocPacket, so the live count starts at nPacketMaxSize; 600 gives 1024
	 * slots and 600 live entries. With bSetMax those entries hold Double.MAX_VALUE, which the
	 * range scans skip. A size of zero or less leaves no array.
	 */
	public Packet( int nPacketMaxSize, boolean bSetMax)
	{
		super( );

		InitPacket( );
		if ( nPacketMaxSize <= 0 ) return;

		AllocPacket( nPacketMaxSize );
		if ( !bSetMax ) return;

		for ( int i = 0; i < nPacketMaxSize; i++ )
		m_pDataList[i] = Double.MAX_VALUE;
	}
}
