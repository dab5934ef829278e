/*
 * Holds the sign names and birthdays as two parallel arrays, plus the current selection as
 * separate LiveData values, so pages can observe the chosen name, birthday and index
 * independently. Callers set the arrays first through setNames and setBirthdays. selectIndex then
 * reads both arrays at the same position.
 */
package com.talvavan.constellation.ui.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class ConsFortuneViewModel extends ViewModel
{
    /**
     * 星座名列表
     */
    private MutableLiveData<String[]> nameList = new MutableLiveData<>();

    /**
     * 生日列表
     */
    private MutableLiveData<String[]> birthdayList = new MutableLiveData<>();

    /**
     * 选中的星座名
     */
    private MutableLiveData<String> selectedName = new MutableLiveData<>();

    /**
     * 选中的生日
     */
    private MutableLiveData<String> selectedBirthday = new MutableLiveData<>();

    /**
     * 选中的index
     */
    private MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

    /**
     * Precondition: both arrays are set and index lies within them; otherwise getValue returns
     * null or the array lookup throws. Like every setValue call, it must run on the main thread.
     */
    public void selectIndex(int index)
    {
        // The pages reload as soon as the index changes and read the birthday then, so the name
        // and the birthday of the new sign are set before the index.
        selectedName.setValue(getNames().getValue()[index]);
        selectedBirthday.setValue(getBirthdays().getValue()[index]);
        selectedIndex.setValue(index);
    }

    public void setNames(String[] names)
    {
        nameList.setValue(names);
    }

    public MutableLiveData<String[]> getNames()
    {
        return nameList;
    }

    public void setBirthdays(String[] birthdays)
    {
        birthdayList.setValue(birthdays);
    }

    public MutableLiveData<String[]> getBirthdays()
    {
        return birthdayList;
    }

    public MutableLiveData<Integer> getSelectedIndex()
    {
        return selectedIndex;
    }

    public MutableLiveData<String> getSelectedName()
    {
        return selectedName;
    }

    public MutableLiveData<String> getSelectedBirthday()
    {
        return selectedBirthday;
    }
}
