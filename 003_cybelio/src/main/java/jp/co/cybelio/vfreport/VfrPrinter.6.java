package jp.co.cybelio.vfreport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;

public class VfrPrinter {
	private VfrPrintOperator driver;

	private VfrSpooler spooler;

	private GlobalVariable global;

	private FileProperties printerProperties;

	private FormInfo form0;

	private FormInfoWrapper form;

	private ReportWriter rw;

	private boolean formRead;

	private int nNullOutput;

	private FileProperties documentInfo;

	private int bannerUse[] = { 0, 0, 0 };

	private String bannerForm[] = { null, null, null };

	private String bannerTimestampFormat;

	private int bannerKeyBreakMode;

	private HashMap<String, String> formBreakMaskInfo;

	private String fFormEncoding = null;

	private String fTotalPageCommand = null;

	private VfrPrintOperator liteDriver;

	private String patternFileName = null;

	private int jobPage;

	public ODFFormAccess fa2;

	private VfrPrintOperator originalPrintDriver;

	protected boolean fDisableDuplex;

	private FormInfoWrapper prevFormForRejectPaper = null;

	private FormInfoWrapper prevPrevFormForRejectPaper;

	private DeviceInfo device = new DeviceInfo();

	private int ejectPaperMode = 0;

	/**
	 * Prints one banner page with the banner form, then restores the report form, form info,
	 * driver and header/footer map that were in use, so report output continues unchanged. Errors
	 * are only logged; they never reach the caller.
	 */
	private void bannerOut(int bannerType, ArrayList keyFields) {
		FormInfoWrapper formBU = form;
		FormInfo form0BU = form0;
		global.unicodeCharacter.preserveHfMap();
		VfrPrintOperator driverBU = driver;

		Vector gbu = null;

		if (driver.isLayerConcious()) {
			// print the banner on the underlying print driver and keep its
			// graphics so that they can be restored afterwards
			driver.clearFormInfo();
			driver = ((VfrPrintOperator)driver.getPrintDriver());
			gbu = ((VfrPrintDriver) driver).fGraphics;
		}
		ArrayList bl = driver.preserveProhibitLayer();

		try {
			// the key banner uses the same form as banner type 2
			String actualBannerForm = bannerForm[(bannerType == 3) ? 2
					: bannerType];
			// A local form path is resolved through the form search path before it is loaded.
			if ((new FileLocator(actualBannerForm)).isLocalFile()) {
				actualBannerForm = getSearchPath(actualBannerForm);
			}
			// Old-format forms are read into form0 and form directly; other forms go through the
			// XML context setup.
			if (VfrPrinter.isOldForm(actualBannerForm)) {
				form0 = new FormInfo(actualBannerForm, fFormEncoding == null ? global.encoding
						: fFormEncoding, global);
				form = new FormInfoWrapper(form0, driver.getDriverProperties(), global);
				rw.setFormInfo(form0);
			} else {
				setupXmlContext(actualBannerForm);
			}

			// graphics in the form must be printable by the driver
			if (form0 instanceof ExtendedFormInfo
					&& !((ExtendedFormInfo) form0)
							.setGraphicAcceptable(driver.canPrintGraphics())) {
				if (!form0.frmCompatible) {
					throw new Exception(getErrorString(-37));
				}
			}

			// Only drivers that accept free resolutions can print forms that are not 400 dpi.
			if (form0.nResolution != 400){
				if(!driver.canReadFreeResolution()){// driver cannot handle resolutions other than 400 dpi
					throw new Exception(getErrorString(-37));
				}
			}
			// paper size check
			if(!driver.canPrintThisSize(form)){
				throw new Exception(getErrorString(-37));				
			}
			if (fDisableDuplex) {
				form0.FormInfo.nDuplexMode = 0;
			}
			formRead = true;
			form.setFormMode(1);
			if(form.isFrmCompatible())
			{
				form.setFormOverlay(false);
			}
			
			// Banner pages are always single-sided, use the device output bin and keep the report
			// form's reduce-size setting.
			form.setDuplexMode(0);
			form.setDuplexMargin(0);
			form.setOutputBin(device.outputBin);
			form.setBanner(true);
			form.setReduceSizeForAPI(formBU.getReduceSizeForAPI());

			if (documentInfo != null) {
				Hashtable tbl = new Hashtable();
				tbl.put("RD_DOCUMENT_NAME", "DocName");
				tbl.put("RD_COMPUTER_NAME", "ComputerName");
				tbl.put("RD_USER_NAME", "UserName");
				tbl.put("RD_PRINTER_NAME", "PrinterName");
				tbl.put("RD_PRINTER_GROUP_NAME", "GroupName");
				tbl.put("RD_FORM_FILE_NAME", "FormFileName");
				tbl.put("RD_PAGE_CNT", "PageCount");
				tbl.put("RD_PAPER_CODE", "PaperCode");
				tbl.put("RD_COPY_CNT", "CopyCount");
				tbl.put("RD_DOCUMENT_MANAGEMENT_NO", "ManageNum");
				tbl.put("RD_SOURCE_DOC_MANAGE_NO", "SourceManageNum");
				tbl.put("RD_PAPER_SIZE", "Size");
				tbl.put("RD_PAPER_DIRECTION", "Direction");
				tbl.put("RD_SHEET_CNT", "TuzuriCount");

				// for Japanese
				tbl.put("RD\u6587\u66f8\u540d", "DocName");
				tbl.put("RD\uff7a\uff9d\uff8b\uff9f\uff6d\uff70\uff80\u540d",
						"ComputerName");
				tbl.put("RD\uff95\uff70\uff7b\uff9e\u540d", "UserName");
				tbl.put("RD\uff8c\uff9f\uff98\uff9d\uff80\uff70\u540d",
						"PrinterName");
				tbl.put("RD\u69d8\u5f0f\uff8c\uff67\uff72\uff99\u540d",
						"FormFileName");
				tbl.put("RD\uff8d\uff9f\uff70\uff7c\uff9e\u6570", "PageCount");
				tbl.put("RD\u7528\u7d19\uff7a\uff70\uff84\uff9e", "PaperCode");
				tbl.put("RD\u8907\u5199\u90e8\u6570", "CopyCount");
				tbl.put("RD\u6587\u66f8\u7ba1\u7406\u756a\u53f7", "ManageNum");
				tbl.put("RD\u7528\u7d19\uff7b\uff72\uff7d\uff9e", "Size");
				tbl.put("RD\u7528\u7d19\u65b9\u5411", "Direction");
				tbl.put("RD\u7db4\u308a\u679a\u6570", "TuzuriCount");

				// Every item is written, and a property missing from documentInfo yields an empty
				// string, so no stale value remains.
				Enumeration enu = tbl.keys();

				while (enu.hasMoreElements()) {
					String itemName = (String) enu.nextElement();
					String key = (String) tbl.get(itemName);
					String value = documentInfo.getProperty(key, "");
					form.setFieldDataString(itemName, 0, value);
				}

				String[] timestampNames = { "RD_TIMESTAMP",
						"RD\uff80\uff72\uff91\uff7d\uff80\uff9d\uff8c\uff9f" };
				for (int nameIdx = 0; nameIdx < timestampNames.length; ++nameIdx) {
					String itemName = timestampNames[nameIdx];
					String value = (new SimpleDateFormat(bannerTimestampFormat))
							.format(new Date());
					form.setFieldDataString(itemName, 0, value);
				}
			}

			if (bannerType == 3 || bannerType == 2) {
				ArrayList orderedKeyFields;
				// The key banner collects, from the saved report form, fields with a positive
				// nFlag2 and bit 0x08 of nFlag1 set. Each entry is {name, "", data}.
				if (bannerType == 3) {
					orderedKeyFields = new ArrayList();
					for (int fIndex = 0; fIndex < form0BU.nFieldCnt; ++fIndex) {
						FieldData fr = form0BU.Fields[fIndex];
						int breakIndex = fr.Base.nFlag2;
						boolean isBanner = ((fr.Base.nFlag1 & 0x08) != 0);
						if (breakIndex > 0 && isBanner) {
							String fieldName = fr.Base.strFieldName;
							String fieldData = formBU.getFieldDataString(fr, 0);

							if (fieldData == null || "".equals(fieldData)) {
								continue; // skip fields without data
							}
							
							// A name already in the list (ignoring case) is replaced in place,
							// keeping its first position.
							int updateIdx=0;
							for(int count=orderedKeyFields.size();updateIdx<count;++updateIdx) {
								String[] fieldInfo=(String[])orderedKeyFields.get(updateIdx);
								if(fieldInfo[0].equalsIgnoreCase(fieldName))
									break;
							}
							// A masked value for the field replaces its data on the banner.
							if(formBreakMaskInfo != null) {
								Object maskedValue = formBreakMaskInfo.get(fieldName);
								if(maskedValue != null)
									fieldData = (String)maskedValue;
							}
							if(updateIdx < orderedKeyFields.size())
								orderedKeyFields.set(updateIdx, 
										new String[] {fieldName, "", fieldData != null ? fieldData : ""});
							else 
								orderedKeyFields.add(new String[] {fieldName, "", fieldData != null ? fieldData : ""});
						}
					}
					// The mask applies to one key banner only.
					formBreakMaskInfo = null;
				} else {
					// The list is copied so the removals below leave the caller's list intact.
					orderedKeyFields = (ArrayList) keyFields.clone();
				}
				if (this.bannerUse[2] == 2) {
					// Runs backwards so removing an entry does not skip the next one.
					for (int fcIdx = orderedKeyFields.size() - 1; fcIdx >= 0; --fcIdx) {
						String[] fieldContent = (String[]) orderedKeyFields
								.get(fcIdx);
						FieldData fd = formBU.getFieldData(fieldContent[0]);
						if (fd.Base.nBanner == 0) {
							// skip the field if the field data is not written
							// on banner for key
							orderedKeyFields.remove(fcIdx);
						}
					}
				}

				// order the key fields by their break index
				ArrayList tmp = new ArrayList();
				// Insertion sort by break index. A field goes before the first entry with a larger
				// index, so equal indices keep their arrival order. For example, indices 2, 1, 2
				// give 1, 2, 2 with the two 2s in their original order. Names not found in the
				// form are appended at the end.
				for (int fcIdx = 0, m = orderedKeyFields.size(); fcIdx < m; ++fcIdx) {
					String[] fc1 = (String[]) orderedKeyFields.get(fcIdx);
					FieldData fd1 = formBU.getFieldData(fc1[0]);
					if (fd1 != null) {
						int ia = Math.abs(fd1.Base.nFlag2);
						for (int n = 0, count = tmp.size(); n < count; ++n) {
							String[] fc2 = (String[]) tmp.get(n);
							FieldData fd2 = formBU.getFieldData(fc2[0]);
							int ib = fd2.Base.nFlag2;
							if (ia < ib) {
								tmp.add(n, fc1);
								fc1 = null;
								break;
							}
						}
					}
					if (fc1 != null)
						tmp.add(fc1);
				}
				
				if (this.bannerKeyBreakMode == 0)
				{
					// all key fields on one banner page
					for (int fcIdx = 0, m = tmp.size(); fcIdx < m; ++fcIdx) {
						String[] fieldContent = (String[]) tmp.get(fcIdx);
						// Keys are numbered from 1. The first key also fills the unnumbered names,
						// so three keys fill RD_KEY_FIELD_NAME1 to 3 plus RD_KEY_FIELD_NAME with
						// the first key.
						String[] keyNameFields = (fcIdx == 0) ? new String[] {
								"RD_KEY_FIELD_NAME",
								"RD_KEY_FIELD_NAME" + (fcIdx + 1),
								"RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d",
								"RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d"
										+ (fcIdx + 1) } : new String[] {
								"RD_KEY_FIELD_NAME" + (fcIdx + 1),
								"RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d"
										+ (fcIdx + 1) };
	
						for (int kFieldIdx = 0; kFieldIdx < keyNameFields.length; ++kFieldIdx) {
							form.setFieldDataString(keyNameFields[kFieldIdx], 0,
									fieldContent[0]);
						}
						String[] keyDataFields = (fcIdx == 0) ? new String[] {
								"RD_KEY_DATA", "RD_KEY_DATA" + (fcIdx + 1),
								"RD\uff77\uff70\uff83\uff9e\uff70\uff80",
								"RD\uff77\uff70\uff83\uff9e\uff70\uff80"
										+ (fcIdx + 1) } : new String[] {
								"RD_KEY_DATA" + (fcIdx + 1),
								"RD\uff77\uff70\uff83\uff9e\uff70\uff80"
										+ (fcIdx+1) };
						for (int kFieldIdx = 0; kFieldIdx < keyDataFields.length; ++kFieldIdx) {
							form.setFieldDataString(keyDataFields[kFieldIdx], 0,
									fieldContent[2]);
						}
					}
					// One page is printed even when there are no key fields.
					pageOut();
				} else {
					// one banner page per key field
					for (int fcIdx = 0, m = tmp.size(); fcIdx < m; ++fcIdx) {
						String[] fieldContent = (String[]) tmp
								.get(fcIdx);
						// Each page reuses the unnumbered and "1" names, overwriting the previous
						// key. No page is printed when the list is empty.
						String[] keyNameFields = { "RD_KEY_FIELD_NAME",
								"RD_KEY_FIELD_NAME1",
								"RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d",
								"RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d1" };
						for (int kFieldIdx = 0; kFieldIdx < keyNameFields.length; ++kFieldIdx) {
							form.setFieldDataString(keyNameFields[kFieldIdx], 0,
									fieldContent[0]);
						}
						String[] keyDataFields = { "RD_KEY_DATA",
								"RD_KEY_DATA1", "RD\uff77\uff70\uff83\uff9e\uff70\uff80",
								"RD\uff77\uff70\uff83\uff9e\uff70\uff801" };
						for (int kFieldIdx = 0; kFieldIdx < keyDataFields.length; ++kFieldIdx) {
							form.setFieldDataString(keyDataFields[kFieldIdx], 0,
									fieldContent[2]);
						}
						pageOut();
					}
				}
			} else {
				// for start banner page
				pageOut();
			}
		} catch (Throwable e) {
			warningPrint("banner page output error");
			warningPrint(e);
		} finally {
			// With paper ejection enabled, a printed banner becomes the previous form for paper
			// rejection. Otherwise the earlier value is put back.
			if (this.ejectPaperMode != 0) {
				if (this.nNullOutput == 0) {
					prevFormForRejectPaper = form;
					prevPrevFormForRejectPaper = form;
				} else {
					prevFormForRejectPaper = prevPrevFormForRejectPaper;
				}
			}
			form0 = form0BU;
			form = formBU;
			driver = driverBU;
			global.unicodeCharacter.recoverHfmap();
			// Tested on the restored driver, because the banner may have been printed on its
			// underlying driver.
			if (driver.isLayerConcious()) {
				// restore the layered driver state
				driver.restore(form0);
				// restore the saved graphics
				((VfrPrintDriver) driver.getPrintDriver()).fGraphics = gbu;
			}
			// restore the form in the report writer
			rw.setFormInfo(form0);
			// Set even when the banner failed, because the report form has been restored.
			formRead = true;
		}
		driver.resumeProhibitLayer(bl);
	}

	public String getNullOutput() {
		return fTotalPageCommand;
	}

	/**
	 * A value of -1 means unset: specMode wins, then devSetting, then deviceDefault. Values
	 * outside 0 to 2 become 0. A value of 2 means automatic and becomes 1 only when the form and
	 * driver support lite mode, duplex is off and no banner is used.
	 */
	private int checkLiteSpecMode(int specMode, int devSetting,
			int deviceDefault) {
		specMode = (specMode != -1 ? specMode
				: (devSetting != -1 ? devSetting : deviceDefault));
		if (specMode != 0
				&& specMode != 1
				&& specMode != 2)
			specMode = 0;
		if (specMode == 2) {
			specMode = 0;
			if (!form.canExecuteLiteMode(getPrintDriver()) // frmn等の対象外
					|| device.duplexMode > 0   // 　両面はlite-mode非対応
					|| (bannerUse[0] != 0
							|| bannerUse[1] != 0 || bannerUse[2] != 0)) { // バナ－ページは非対応
				return specMode;
			}

			// The form is set up for the first print page only so the driver can check it; the
			// finally block undoes the setup.
			form.setupDevice();
			form.setupPage();
			form.setupPrintPage(0, getPrintDriver(), jobPage, null);
			try {
				if (!driver.canExecuteLiteMode(form)) // Driver対応か判断
					return specMode;
				specMode = 1;
			} finally {
				form.restorePrintPage();
				form.restorePage();
				form.restoreDevice();
			}
		}
		return specMode;
	}

	public void batchOutputForODF() {
		debugPrint("<batchOutputForODF()> ...>", 3); //$NON-NLS-1$
		fa2.outputFieldData();
		fa2.run2();
		// save settings
		int nCopyCnt = form0.FormInfo.nCopyCnt;
		int nPrintCnt = form0.FormInfo.nPrintCnt;
		// force single copy and single print
		MainForm form = form0.FormInfo;
		form0.FormInfo.nPrintCnt = 1;
		form.nCopyCnt = 1;
		startDocument();

		// Multi-page output runs page i until run returns false. A page count of 0 also takes this
		// path. A single page uses run(-1).
		if (fa2.getPageCount() != 1) {
			int i = 0;
			while (true) {
				if (i > 0) {
					// drop the graphics of the previous page
					((XmlFormInfo) form0).props.removeAllElements();
					driver.resetGraphicObjects();
				}
				if (!fa2.run(i)) {
					break;
				}
				originalPrintDriver.setGraphicObjects( // 書式記述の図形設定（例えば、背景色、線）
						((XmlFormInfo) form0).props);
				pageOut(); // output data onto printer
				i++;
			}
		} else {
			fa2.run(-1);
			originalPrintDriver.setGraphicObjects(((XmlFormInfo) form0).props);
			pageOut();
		}
		// restore settings
		form0.FormInfo.nCopyCnt = nCopyCnt;
		form0.FormInfo.nPrintCnt = nPrintCnt;
	}

	public void batchOutputForLite() {
		// The lite driver is created once by loading the class of the same name from the lite
		// package. It then replaces the current driver.
		if (liteDriver == null) {
			try {
				// prepare lite driver 
				liteDriver = (jp.co.cybelio.vfreportlite.VfrPrintDriver) Class.forName(
						"jp.co.cybelio.vfreportlite." + driver.getName())
						.newInstance();
				((jp.co.cybelio.vfreportlite.VfrPrintDriver) liteDriver)
						.initialize(driver.getPrintDriver(), this, spooler,
								printerProperties, global.debug);
				driver = liteDriver;
			} catch (Exception e) {
				setGlobalReturnCode(-36, true);
				warningPrint("lite driver setup error");
				warningPrint(e);
				// Failure leaves formRead false and sets return code -36.
				formRead = false;
				return;
			}
		}

		// The pattern file is only re-checked after a form read. Otherwise the previous
		// patternFileName is reused.
		if (formRead) {
			// register the pattern file with the lite driver
			File patternFile = getPatternFile();
			patternFileName = patternFile != null ? patternFile
					.getAbsolutePath() : null;
			if (patternFileName != null) {
				if (((jp.co.cybelio.vfreportlite.VfrPrintDriver) driver)
						.isPatternFileValid(form, patternFileName)) {
					((jp.co.cybelio.vfreportlite.VfrPrintDriver) driver)
							.setFormInfo(form, patternFileName);
				} else {
					warningPrint("invalid pattern file");
					patternFileName = null;
				}
			}
		}

		// Without a valid pattern file nothing is output and the return code is -36.
		if (patternFileName == null) {
			setGlobalReturnCode(-36, true);
			return;
		}

		int copyCount = form.getCopyCount();
		int printCount = form.getPrintCount();
		form.setCopyCount(1); // output a single copy,
		form.setPrintCount(1); // the counts are restored afterwards
		pageOut();
		form.setCopyCount(copyCount);
		form.setPrintCount(printCount);
	}
}
