package postsample;

public class PostSampleSesBean {
	public void PostsampleDoback(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void PostsampleDopass(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void QuoteDook(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void QuoteSampleDook(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void SaveOnePostSampleh(String arg0, postsample.PostSamplehBean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addbill(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delPostSample(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean delSampleYp(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAddSample(String arg0, String arg1, postsample.PostSampleSeshBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCanselSample(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doRecover(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSavePostSample(String arg0, String arg1, postsample.PostSamplehBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSavePostSample(String arg0, String arg1, postsample.PostSamplehBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveSampleout(String arg0, String arg1, postsample.SampleinhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdPostSample(String arg0, String arg1, postsample.PostSamplehBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdPostSample(String arg0, String arg1, postsample.PostSamplehBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdSample(String arg0, String arg1, postsample.PostSampleSeshBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdSampleout(String arg0, String arg1, postsample.SampleinhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getConnam(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getDyXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, int arg12, int arg13, String arg14, String arg15, String arg16) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListFroSelSample(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListSelsectPostForjy(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListSelsectPostForkj(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOnePostSampleNew(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOnePostSampleNewForGYS(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOnePostSampleNewForPT(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneSampleoutNew(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPostSampleToAdd(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPostSampleToAddForGYS(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPostSampleToAddForPT(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSampleFromQuote(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSampleToAdd(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSampleToUpd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSamplelistHistory(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSampleoutToAdd(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSelected(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSelsectSamplelist(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getShipmentXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getXMLSamplelist(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getXmlSampOrderApp(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistPostsamplenum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistSamplenum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistsampleoutnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void sampleDoback(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void sampleDopass(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setSampleoutStatus(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setStatus(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toListPostSample(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9, String arg10, String arg11, String arg12, String arg13, String arg14) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toListSampleout(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updOnePostSampleh(String arg0, postsample.PostSamplehBean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updSamplelistHistory(String arg0, String arg1, postsample.SampleinhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}
