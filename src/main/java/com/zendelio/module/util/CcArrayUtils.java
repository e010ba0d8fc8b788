/*
 * Static helpers for String and int arrays and for lists: linear search, insertion and removal,
 * conversion between arrays and ArrayLists, delimiter split and join, null-to-empty wrappers for
 * for-each loops, and chunking a list. Insertion and removal never alter the input array; they
 * build and return a new array one element longer, or shorter by the number removed. inArray
 * delegates to indexArray, and each two-argument putArray delegates to its three-argument form
 * with the array length as the index. The three-argument putArray and both removeArray forms
 * return null for a null array.
 */
package com.zendelio.module.util;

import com.zendelio.module.app.CcLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CcArrayUtils
{
	public static boolean inArray( String[] array, String value )
	{
		return indexArray( array, value ) != -1;
	}

	public static boolean inArray( int[] array, int value )
	{
		return indexArray( array, value ) != -1;
	}

	/**
	 * Reference equality is tested first, so a null value finds a null element; equals is tried
	 * only when value is non-null. The first matching position is returned, and -1 means no match
	 * or a null array.
	 */
	public static int indexArray( String[] array, String value )
	{
		if ( array != null )
		{
			for ( int i = 0, size = array.length; i < size; ++i )
			{
				if ( ( value == array[ i ] ) || ( value != null && value.equals( array[ i ] ) ) )
				{
					return i;
				}
			}
			return -1;
		}
		else
		{
			return -1;
		}
	}

	public static int indexArray( int[] array, int value )
	{
		if ( array != null )
		{
			for ( int i = 0, size = array.length; i < size; ++i )
			{
				if ( value == array[ i ] )
				{
					return i;
				}
			}
			return -1;
		}
		else
		{
			return -1;
		}
	}

	public static String[] putArray( String[] array, String value )
	{
		// An index equal to the length puts value after the last element, so this form appends.
		return putArray( array, value, array.length );
	}

	public static int[] putArray( int[] array, int value )
	{
		return putArray( array, value, array.length );
	}

	/**
	 * The index is clamped into 0..length, so -5 inserts at the front and 99 at the end. Example:
	 * {"a","b"} with "x" at 1 gives {"a","x","b"}.
	 */
	public static String[] putArray( String[] array, String value, int index )
	{
		String[] newArray = null;
		if ( array == null )
		{
			newArray = null;
		}
		else
		{
			if ( index < 0 )
			{
				index = 0;
			}
			else if ( index > array.length )
			{
				index = array.length;
			}

			newArray = new String[array.length + 1];

			// Slots before index copy the same position, slots after it copy from one position
			// back, and the slot at index takes value.
			for ( int i = 0, size = newArray.length; i < size; ++i )
			{
				if ( i < index )
				{
					newArray[i] = array[i];
				}
				else if ( i > index )
				{
					newArray[i] = array[i - 1];
				}
				else
				{
					newArray[i] = value;
				}
			}
		}

		return newArray;
	}

	public static int[] putArray( int[] array, int value, int index )
	{
		int[] newArray = null;
		if ( array == null )
		{
			newArray = null;
		}
		else
		{
			if ( index < 0 )
			{
				index = 0;
			}
			else if ( index > array.length )
			{
				index = array.length;
			}

			newArray = new int[array.length + 1];

			for ( int i = 0, size = newArray.length; i < size; ++i )
			{
				if ( i < index )
				{
					newArray[i] = array[i];
				}
				else if ( i > index )
				{
					newArray[i] = array[i - 1];
				}
				else
				{
					newArray[i] = value;
				}
			}
		}

		return newArray;
	}

	/**
	 * The result is one shorter. Slots before index copy straight across, and later slots copy
	 * from one position ahead, which closes the gap. Example: {"a","b","c"} with index 1 gives
	 * {"a","c"}.
	 */
	public static String[] removeArray( String[] array, int index )
	{
		String[] newArray = null;
		if ( array == null )
		{
			newArray = null;
		}
		else
		{
			newArray = new String[array.length - 1];

			for ( int i = 0, size = newArray.length; i < size; ++i )
			{
				if ( i < index )
				{
					newArray[i] = array[i];
				}
				else
				{
					newArray[i] = array[i + 1];
				}
			}
		}

		return newArray;
	}

	/**
	 * Every match is removed, not just the first. The first pass counts matches so the result can
	 * be sized exactly, and the second pass copies the rest in order. Example: {"a","b","a"} with
	 * "a" gives {"b"}.
	 */
	public static String[] removeArray( String[] array, String value )
	{
		String[] newArray = null;
		if ( array == null )
		{
			newArray = null;
		}
		else
		{
			int removeCount = 0;

			for ( int i = 0, count = array.length; i < count; ++i )
			{
				if ( ( value == array[ i ] ) || ( value != null && value.equals( array[ i ] ) ) )
				{
					removeCount++;
				}
			}

			int index = 0;
			newArray = new String[array.length - removeCount];

			for ( int i = 0, count = array.length; i < count; ++i )
			{
				// The empty branches skip both kinds of match, using the same test as the counting
				// pass, so index ends equal to the new array's length.
				if ( value == array[ i ] )
				{
				}
				else if ( value != null && value.equals( array[ i ] ) )
				{
				}
				else
				{
					newArray[index] = array[i];

					index++;
				}
			}
		}

		return newArray;
	}

	public static int[] removeArray( int[] array, int index )
	{
		int[] newArray = null;
		if ( array == null )
		{
			newArray = null;
		}
		else
		{
			newArray = new int[array.length - 1];

			for ( int i = 0, size = newArray.length; i < size; ++i )
			{
				if ( i < index )
				{
					newArray[i] = array[i];
				}
				else
				{
					newArray[i] = array[i + 1];
				}
			}
		}

		return newArray;
	}

	public static ArrayList<String> arrayToArrayList( String[] array )
	{
		// The elements go into a new ArrayList, which can grow, unlike the fixed-size list that
		// Arrays.asList returns.
		return new ArrayList<String>( Arrays.asList( array ) );
	}

	public static ArrayList<Integer> arrayToArrayList( int[] array )
	{
		ArrayList<Integer> arrayList = new ArrayList<Integer>( array.length );
		for ( int element : array )
		{
			arrayList.add( element );
		}

		return arrayList;
	}

	public static String[] arrayListToStringArray( ArrayList<String> arrayList )
	{
		// With a zero-length array as the argument, toArray allocates a String array of the exact
		// size.
		return arrayList.toArray( new String[] {} );
	}

	public static int[] arrayListToIntArray( ArrayList<Integer> arrayList )
	{
		int size = arrayList.size();
		int[] array = new int[size];

		for ( int i = 0; i < size; ++i )
		{
			// Each Integer is auto-unboxed, so a null element throws NullPointerException.
			array[i] = arrayList.get( i );
		}

		return array;
	}

	/**
	 * The delimiter is matched as literal text, not as a regular expression. Input that
	 * CcStringUtils.isEmpty reports as empty gives an empty list after a warning is logged.
	 */
	public static ArrayList<String> split( String str, String delimiter )
	{
		ArrayList<String> resultList = null;
		if ( CcStringUtils.isEmpty( str ) == false )
		{
			resultList = new ArrayList<String>();

			int start = 0;

			while ( true )
			{
				int end = str.indexOf( delimiter, start );

				// Example: "a,,b" split on "," gives ["a","","b"]. When no further delimiter is
				// found, the remainder is added and the loop ends, so a trailing delimiter adds a
				// final "".
				if ( end < 0 )
				{
					resultList.add( str.substring( start ) );
					break;
				}
				else
				{
					resultList.add( str.substring( start, end ) );
					start = end + delimiter.length();
				}
			}
		}
		else
		{
			CcLog.printCodeLine( CcLog.Type.W, "str is empty" );
			resultList = new ArrayList<String>();
		}

		return resultList;
	}

	public static String join( ArrayList<String> strList, String delimiter )
	{
		String resultStr = "";

		// A null list logs a warning and yields "". Null elements inside the list are skipped.
		if ( strList == null )
		{
			CcLog.printCodeLine( CcLog.Type.W, "strArray == null" );
			resultStr = "";
		}
		else
		{
			StringBuffer strBuffer = new StringBuffer();

			for ( int i = 0, count = strList.size(); i < count; ++i )
			{
				String str = strList.get( i );

				if ( str != null )
				{
					if ( i == 0 )
					{
						strBuffer.append( str );
					}
					else
					{
						strBuffer.append( delimiter + str );
					}
				}
			}

			resultStr = strBuffer.toString();
		}

		return resultStr;
	}

	//----- foreach

	public static <E> List<E> foreach( List<E> list )
	{
		// A null collection becomes an immutable empty one, so a for-each loop over the result
		// needs no null check.
		return ( list == null ) ? Collections.<E>emptyList() :  list;
	}

	public static <E> Set<E> foreach( Set<E> set )
	{
		return ( set == null ) ? Collections.<E>emptySet() :  set;
	}

	public static <K, V> Map<K, V> foreach( Map<K, V> map )
	{
		return ( map == null ) ? Collections.<K, V>emptyMap() :  map;
	}

	/**
	 * The caller supplies the empty array because a generic array of E cannot be created here.
	 */
	public static <E> E[] foreach( E[] array, E[] empty )
	{
		return ( array == null ) ? empty : array;
	}

	/**
	 * @return list를 size 개씩 나눈 리스트를 반환한다. 나눌 필요가 없으면 list 하나만 담아 반환한다.
	 */
	public static <E> ArrayList<ArrayList<E>> subList( ArrayList<E> list, int size )
	{
		ArrayList<ArrayList<E>> subList = new ArrayList<ArrayList<E>>();
		int listSize = list.size();

		// Chunking happens only when the list is longer than size and size is positive. Otherwise
		// the original list itself, not a copy, is the single element.
		if ( listSize > size && size > 0 )
		{
			for ( int index = 0; index < listSize; index += size )
			{
				// Example: 5 elements with size 2 give [0,2), [2,4) and [4,5), where the last end
				// is clamped. Each chunk is copied into its own ArrayList, so it is not a view of
				// list.
				int endIndex = index + size;

				if ( endIndex >= listSize )
				{
					endIndex = listSize;
				}

				subList.add( new ArrayList<E>( list.subList( index, endIndex )));
			}
		}
		else
		{
			subList.add( list );
		}

		return subList;
	}
}
