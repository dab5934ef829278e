package com.talvavan.constellation.ui.viewmodel;

import android.arch.lifecycle.q;

/**
 * 文章列表ViewModel
 */
public class ConsArticleViewModel extends q
{

}
