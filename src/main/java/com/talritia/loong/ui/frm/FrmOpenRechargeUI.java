/*
 * Declares an empty class with no fields or methods.
 */
package com.talritia.loong.ui.frm;

public class FrmOpenRechargeUI
{
}
