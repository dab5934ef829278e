package com.talvavan.constellation.ui.viewmodel;

import android.arch.lifecycle.ViewModel;

/**
 * 文章列表ViewModel
 */
public class ConsArticleViewModel extends ViewModel
{

}
