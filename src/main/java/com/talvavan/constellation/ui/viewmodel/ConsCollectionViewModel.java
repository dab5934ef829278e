package com.talvavan.constellation.ui.viewmodel;

import android.arch.lifecycle.q;

/**
 * 收集列表页ViewModel
 */
public class ConsCollectionViewModel extends q
{

}
