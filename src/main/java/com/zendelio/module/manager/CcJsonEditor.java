/*
 * Writes values into the JSON data held by a CcJsonSelector. Each put or remove first asks the
 * selector for its data type and touches only the matching container: it appends or sets by index
 * for an array, and sets or removes by name for an object. A call that does not match the type, or
 * that org.json rejects with a JSONException, changes nothing and ends in the selector's
 * printFailedLog with the method's signature as text, so a JSONException never reaches the caller.
 * The editor keeps no data of its own and reads the selector's type on every call.
 */
package com.zendelio.module.manager;

import com.zendelio.module.app.CcLog;

import org.json.JSONException;

/*
 * Data type codes from CcJsonSelector: 1 = JSON object, 2 = JSON array.
 */
public class CcJsonEditor
{
    /**
     * The only state; every call reads and writes through it, so edits land in the selector's own
     * array or object.
     */
    private CcJsonSelector mJsonSelector;


    /**
     * Protected, so instances come from this package or a subclass, each bound to one selector.
     */
    protected CcJsonEditor(CcJsonSelector jsonSelector)
    {
        mJsonSelector = jsonSelector;
    }


    /**
     * Appends to the end of the array; on a selector of any other type nothing is added and only
     * the failure is logged.
     */
    public void put(boolean value)
    {
        if (mJsonSelector.getJsonDataType() == 2)
        {
            mJsonSelector.getJsonArrayData().put(value);
        }
        else
        {
            mJsonSelector.printFailedLog("put(boolean value)");
        }
    }


    /**
     * Unlike the other single-value appends, this one sits in a try because JSONArray.put(double)
     * throws JSONException for NaN or infinite values. Such a value prints the stack trace and
     * then falls through to the failure log as well.
     */
    public void put(double value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 2)
            {
                mJsonSelector.getJsonArrayData().put(value);
                return;
            }
        }
        catch (JSONException e)
        {
            CcLog.printStackTrace(e);
        }
        mJsonSelector.printFailedLog("put(double value)");
    }


    public void put(int value)
    {
        if (mJsonSelector.getJsonDataType() == 2)
        {
            mJsonSelector.getJsonArrayData().put(value);
        }
        else
        {
            mJsonSelector.printFailedLog("put(int value)");
        }
    }


    public void put(long value)
    {
        if (mJsonSelector.getJsonDataType() == 2)
        {
            mJsonSelector.getJsonArrayData().put(value);
        }
        else
        {
            mJsonSelector.printFailedLog("put(long value)");
        }
    }


    /**
     * The Object is appended as given, so a JSONObject, a JSONArray, a wrapper type or null each
     * go in as one element.
     */
    public void put(Object value)
    {
        if (mJsonSelector.getJsonDataType() == 2)
        {
            mJsonSelector.getJsonArrayData().put(value);
        }
        else
        {
            mJsonSelector.printFailedLog("put(Object value)");
        }
    }


    public void put(String value)
    {
        if (mJsonSelector.getJsonDataType() == 2)
        {
            mJsonSelector.getJsonArrayData().put(value);
        }
        else
        {
            mJsonSelector.printFailedLog("put(String value)");
        }
    }


    /**
     * The nested selector's own type decides what is appended: its object for type 1, its array
     * for type 2, and any other type only logs the failure. The value is nested, not merged, so
     * appending an array of three items grows this array by one.
     */
    public void put(CcJsonSelector jsonSelector)
    {
        if (mJsonSelector.getJsonDataType() == 2)
        {
            if (jsonSelector.getJsonDataType() == 1)
            {
                mJsonSelector.getJsonArrayData().put(jsonSelector.getJSONObject());
            }
            else if (jsonSelector.getJsonDataType() == 2)
            {
                mJsonSelector.getJsonArrayData().put(jsonSelector.getJSONArray());
            }
            else
            {
                mJsonSelector.printFailedLog("put(CcJsonSelector value)");
            }
        }
        else
        {
            mJsonSelector.printFailedLog("put(CcJsonSelector value)");
        }
    }


    /**
     * Index forms set the slot at index and replace what was there. Per org.json, an index past
     * the end pads the gap with nulls; index 5 on a two-element array gives length 6, with slots 2
     * to 4 null.
     */
    public void put(int index, boolean value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 2)
            {
                mJsonSelector.getJsonArrayData().put(index, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(int index, boolean value)");
    }


    public void put(int index, double value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 2)
            {
                mJsonSelector.getJsonArrayData().put(index, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(int index, double value)");
    }


    public void put(int index, int value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 2)
            {
                mJsonSelector.getJsonArrayData().put(index, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(int index, int value)");
    }


    public void put(int index, long value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 2)
            {
                mJsonSelector.getJsonArrayData().put(index, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(int index, long value)");
    }


    public void put(int index, Object value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 2)
            {
                mJsonSelector.getJsonArrayData().put(index, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(int index, Object value)");
    }


    public void put(int index, String value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 2)
            {
                mJsonSelector.getJsonArrayData().put(index, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(int index, String value)");
    }


    /**
     * Uses the same dispatch on the nested selector's type as the append form. The early returns
     * sit inside each branch, so a nested selector of another type, or a non-array target, drops
     * through to the single failure log.
     */
    public void put(int index, CcJsonSelector jsonSelector)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 2)
            {
                if (jsonSelector.getJsonDataType() == 1)
                {
                    mJsonSelector.getJsonArrayData().put(index, jsonSelector.getJSONObject());
                    return;
                }
                else if (jsonSelector.getJsonDataType() == 2)
                {
                    mJsonSelector.getJsonArrayData().put(index, jsonSelector.getJSONArray());
                    return;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(int index, CcJsonSelector value)");
    }


    /**
     * Name forms act only on an object selector, and JSONObject.put replaces any value already
     * stored under the name.
     */
    public void put(String name, boolean value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 1)
            {
                mJsonSelector.getJsonObjectData().put(name, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(String name, boolean value)");
    }


    /**
     * A NaN or infinite double makes JSONObject.put throw, and that case ends in the failure log.
     */
    public void put(String name, double value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 1)
            {
                mJsonSelector.getJsonObjectData().put(name, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(String name, double value)");
    }


    public void put(String name, int value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 1)
            {
                mJsonSelector.getJsonObjectData().put(name, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(String name, int value)");
    }


    public void put(String name, long value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 1)
            {
                mJsonSelector.getJsonObjectData().put(name, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(String name, long value)");
    }


    /**
     * Per org.json, a null value removes the name instead of storing it.
     */
    public void put(String name, Object value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 1)
            {
                mJsonSelector.getJsonObjectData().put(name, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(String name, Object value)");
    }


    public void put(String name, String value)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 1)
            {
                mJsonSelector.getJsonObjectData().put(name, value);
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(String name, String value)");
    }


    public void put(String name, CcJsonSelector jsonSelector)
    {
        try
        {
            if (mJsonSelector.getJsonDataType() == 1)
            {
                if (jsonSelector.getJsonDataType() == 1)
                {
                    mJsonSelector.getJsonObjectData().put(name, jsonSelector.getJSONObject());
                    return;
                }
                else if (jsonSelector.getJsonDataType() == 2)
                {
                    mJsonSelector.getJsonObjectData().put(name, jsonSelector.getJSONArray());
                    return;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mJsonSelector.printFailedLog("put(String name, CcJsonSelector value)");
    }


    /**
     * Removing an absent name is not an error, since remove just returns null and the result is
     * ignored here; a selector of any type other than 1 reaches the failure log.
     */
    public void remove(String name)
    {
        if (mJsonSelector.getJsonDataType() == 1)
        {
            mJsonSelector.getJsonObjectData().remove(name);
        }
        else
        {
            mJsonSelector.printFailedLog("remove(String name)");
        }
    }


}
