/*
 * Keeps all PostScript output from POSTSCRIPT and changes only the driver name and version it
 * reports. Callers that pick or log drivers by name see PrinfinaMANAGERPS instead of the parent's
 * name.
 */
package jp.co.cybelio.vfreport;

public class PrinfinaMANAGERPS extends POSTSCRIPT {
		// ************************************************************************
		// *
		// * メンバー変数
		// *
		// ************************************************************************
		// -----------------------------------------------------------------
		// ソースコードのバージョン
		// -----------------------------------------------------------------
		public static final String cvsid="$Revision: 5.0 $";
		
		/**
		 * Returned by getName. It is a constant, so every instance reports the same name.
		 */
		private static final String MACHINE_NAME = "PrinfinaMANAGERPS";
		/**
		 * Returned by getVersion and matches the revision text in cvsid.
		 */
		private static final String DEVELOP_VERSION = "$Revision: 5.0 $";

		// ************************************************************************
		// *
		// * メンバーメソッド
		// *
		// ************************************************************************
		// **************************************************
		// * 基本
		// **************************************************
		//---------------------------------------
		// ドライバの名称
		//---------------------------------------
		public String getName() {
			return MACHINE_NAME;
		}
		//---------------------------------------
		// ドライバのバージョン
		//---------------------------------------
		public String getVersion() {
			return DEVELOP_VERSION;
		}
	}
