package com.zendelio.module.data.preferences;

import com.zendelio.module.manager.CcJsonSelector;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 문자열 리스트를 쉐어드 프리퍼런스에 담아주는 클래스입니다.
 */
public class CcPreferencesList {
    
    /**
     * Index 0 is the front; every change is written back to the preference key as one JSON array.
     */
    private ArrayList<String> mArrayList = new ArrayList<>();
    private String mPreferenceKey;
    private int mMaxSize;
    
    /**
     * 쉐어드 프리퍼런스 리스트 클래스를 생성합니다.
     *
     * @param preferenceKey 프리퍼런스 키
     * @param maxSize       최대크기
     */
    public CcPreferencesList( String preferenceKey, int maxSize ) {
        mPreferenceKey = preferenceKey;
        mMaxSize = maxSize;
        load();
    }
    
    /**
     * 쉐어드 프리퍼런스 리스트 클래스를 생성합니다.<br/>
     * 최대사이즈는 30입니다.
     *
     * @param preferenceKey 프리퍼런스 키
     */
    public CcPreferencesList( String preferenceKey ) {
        this( preferenceKey, 30 );
    }
    
    /**
     * 쉐어드 프리퍼런스 파일에서 데이터를 메모리 ArrayList<String> 에 로딩합니다
     */
    private void load() {
        // A missing key reads as an empty string, meaning no list was saved yet, so nothing is
        // parsed.
        String value = CcPreferences.getString( mPreferenceKey );
        if( !value.equals( "" ) ) {
            for( CcJsonSelector js : new CcJsonSelector( value ) ) {
                mArrayList.add( js.getString() );
            }
        }
    }
    
    /**
     * 쉐어드 프리퍼런스 파일애 데이터를 저장합니다.
     */
    private void save() {
        // The whole list is rewritten as a JSON array on each save, e.g. two entries become
        // ["b","a"].
        CcJsonSelector js = new CcJsonSelector( "[]" );
        for( String value : mArrayList ) {
            js.getEditor().put( value );
        }
        CcPreferences.put( mPreferenceKey, js.toString()
        );
    }
    
    
    /**
     * 리스트에 데이터를 가장앞에 저장합니다.
     *
     * @param value 추가할 값
     */
    public void put( String value ) {
        put( 0, value );
    }
    
    /**
     * 데이터를 추가합니다
     *
     * @param index 데이터 번호
     * @param value 데이터 값
     */
    public void put( int index, String value ) {
        // Removing first keeps values unique: putting a value already in the list moves it to the
        // new index instead of adding a second copy.
        remove( value );
        // Indices past the end become an append, e.g. index 5 on a list of 3 entries inserts at 3.
        index = ( index > size() ? size() : index ); //ArrayList 오류방지
        mArrayList.add( index, value );
        // Only the last entry is dropped, so with put(value) inserting at 0 the entry at the tail
        // goes; with the default maxSize of 30 a 31st entry pushes out the last one.
        if( size() > mMaxSize ) {
            mArrayList.remove( size() - 1 );
        }
        save();
    }
    
    /**
     * 데이터를 제거합니다.
     *
     * @param index 데이터 index 번호
     */
    public void remove( int index ) {
        // An index outside 0 to size()-1 throws from ArrayList before anything is saved.
        mArrayList.remove( index );
        save();
    }
    
    /**
     * 데이터를 제거합니다.
     *
     * @param value 데이터 값
     */
    public void remove( String value ) {
        // A value not in the list leaves it unchanged, but the list is still saved.
        mArrayList.remove( value );
        save();
    }
    
    /**
     * 데이터를 가져옵니다.
     *
     * @return 데이터 리스트
     */
    public ArrayList<String> get() {
        return get( false );
    }
    
    /**
     * 데이터를 가져옵니다.
     *
     * @param isReversed 리스트 reverse 여부
     * @return 데이터 리스트
     */
    public ArrayList<String> get( boolean isReversed ) {
        // Unreversed, the internal list itself is returned; reversed, a separate copy is returned.
        ArrayList<String> list;
        
        if( isReversed ) {
            list = new ArrayList<>( mArrayList );
            Collections.reverse( list );
        } else {
            list = mArrayList;
        }
        
        return list;
    }
    
    /**
     * 데이터를 지웁니다.
     */
    public void clear() {
        mArrayList.clear();
        save();
    }
    
    /**
     * 데이터건수를 구합니다
     *
     * @return 데이터 건수
     */
    public int size() {
        return mArrayList.size();
    }
}
