package com.talvavan.constellation.ui.viewmodel;

import android.arch.lifecycle.ViewModel;

/**
 * 搜索页ViewModel
 */
public class ConsSearchViewModel extends ViewModel
{

}
