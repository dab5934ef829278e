package com.talvavan.constellation.ui.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class ConsFortuneViewModel extends ViewModel
{
    /**
     * 数据日期列表
     */
    private MutableLiveData<String[]> dateList = new MutableLiveData<>();

    /**
     * 内容列表
     */
    private MutableLiveData<String[]> contentList = new MutableLiveData<>();

    /**
     * 选中的日期
     */
    private MutableLiveData<String> selectedDate = new MutableLiveData<>();

    /**
     * 选中的内容
     */
    private MutableLiveData<String> selectedContent = new MutableLiveData<>();

    /**
     * 选中的index
     */
    private MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

    public void selectIndex(int paramIndex)
    {
        // The pages reload as soon as the index changes and read the birthday then, so the date
        // and the birthday of the new sign are set before the index.
        selectedDate.setValue(getDates().getValue()[paramIndex]);
        selectedContent.setValue(getContents().getValue()[paramIndex]);
        selectedIndex.setValue(paramIndex);
    }

    public void setDates(String[] paramDate)
    {
        dateList.setValue(paramDate);
    }

    public MutableLiveData<String[]> getDates()
    {
        return dateList;
    }

    public void setContents(String[] paramContents)
    {
        contentList.setValue(paramContents);
    }

    public MutableLiveData<String[]> getContents()
    {
        return contentList;
    }

    public MutableLiveData<Integer> getSelectedIndex()
    {
        return selectedIndex;
    }

    public MutableLiveData<String> getSelectedDate()
    {
        return selectedDate;
    }

    public MutableLiveData<String> getSelectedContent()
    {
        return selectedContent;
    }
}
