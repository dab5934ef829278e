package com.talvavan.constellation.ui.viewmodel;

import android.arch.lifecycle.ViewModel;

/**
 * 收集列表页ViewModel
 */
public class ConsCollectionViewModel extends ViewModel
{

}
