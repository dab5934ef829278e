package com.talvavan.constellation.ui.viewmodel;

import android.arch.lifecycle.q;

/**
 * 搜索页ViewModel
 */
public class ConsSearchViewModel extends q
{

}
