package com.talvavan.constellation.ui.viewmodel;

import android.arch.lifecycle.l;
import android.arch.lifecycle.q;

public class ConsFortuneViewModel extends q
{
    /**
     * 数据日期列表
     */
    private l<String[]> dateList = new l<>();

    /**
     * 内容列表
     */
    private l<String[]> contentList = new l<>();

    /**
     * 选中的日期
     */
    private l<String> selectedDate = new l<>();

    /**
     * 选中的内容
     */
    private l<String> selectedContent = new l<>();

    /**
     * 选中的index
     */
    private l<Integer> selectedIndex = new l<>();

    public void selectIndex(int paramIndex)
    {
        selectedIndex.a(paramIndex);
        updateSelectedDate();
        updateSelectedContent();
    }

    public void setDates(String[] paramDate)
    {
        dateList.a(paramDate);
    }

    public l<String[]> getDates()
    {
        return dateList;
    }

    public void setContents(String[] paramContents)
    {
        contentList.a(paramContents);
    }

    public l<String[]> getContents()
    {
        return contentList;
    }

    public l<Integer> getSelectedIndex()
    {
        return selectedIndex;
    }

    public void updateSelectedDate()
    {
        selectedDate.a(getDates().a()[getSelectedIndex().a()]);
    }

    public l<String> getSelectedDate()
    {
        return selectedDate;
    }

    public void updateSelectedContent()
    {
        selectedContent.a(getContents().a()[getSelectedIndex().a()]);
    }

    public l<String> getSelectedContent()
    {
        return selectedContent;
    }
}
