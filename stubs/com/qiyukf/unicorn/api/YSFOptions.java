// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which no registry serves.
package com.qiyukf.unicorn.api;

/** The SDK's settings; the stand-in takes the defaults. */
public class YSFOptions {
}
