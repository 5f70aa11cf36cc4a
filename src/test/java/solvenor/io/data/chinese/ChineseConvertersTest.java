package solvenor.io.data.chinese;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CNKI (RefWorks) and CSSCI exports, written here in their own encodings, converted to WoS
 * records through the panels' "Format Conversion" command.
 */
class ChineseConvertersTest {

	static final String CNKI = "RT Journal Article\n"
			+ "SR 1\n"
			+ "A1 邱均平；温芳芳\n"
			+ "AD 武汉大学中国科学评价研究中心，武汉大学信息管理学院\n"
			+ "T1 图书情报学研究热点的可视化分析\n"
			+ "JF 中国图书馆学报\n"
			+ "YR 2011\n"
			+ "IS 02\n"
			+ "OP 51-60\n"
			+ "K1 图书情报学；研究热点；知识图谱\n"
			+ "AB 摘要。\n"
			+ "RT Journal Article\n"
			+ "SR 1\n"
			+ "A1 王五\n"
			+ "T1 没有机构的论文\n"
			+ "JF 情报学报\n"
			+ "YR 2010\n";

	static final String CSSCI = "【文件编号】1\n"
			+ "【来源篇名】中国图书馆学百年发展述评\n"
			+ "【来源作者】范并思/王五\n"
			+ "【期刊】中国图书馆学报\n"
			+ "【机构名称】华东师范大学信息学系，上海/北京大学信息管理系，北京\n"
			+ "【年代卷期】2004,30(1):\n"
			+ "【主题词】图书馆学/百年/发展\n"
			+ "参考文献：\n"
			+ "1.吴慰慈.图书馆学基础.北京：高等教育出版社，1985\n"
			+ "2.黄宗忠.图书馆学导论.武汉大学学报.1988\n"
			+ "-----------------------------------------------------------------------\n"
			+ "【文件编号】2\n"
			+ "【来源文献】没有机构的论文\n"
			+ "【来源作者】李四\n"
			+ "【期刊】情报学报\n"
			+ "【年代卷期】2003,22(4):\n"
			+ "参考文献：\n"
			+ "-----------------------------------------------------------------------\n";

	@Test
	void cnkiRefWorksRecordsBecomeWosRecords(@TempDir Path in, @TempDir Path out) throws Exception {
		Files.writeString(in.resolve("cnki.txt"), CNKI, StandardCharsets.UTF_8);
		CNKI2WOS c = new CNKI2WOS();
		CNKI2WOS.textA.setText(in.toString());
		CNKI2WOS.textB.setText(out.toString());
		c.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "Format Conversion"));

		String wos = Files.readString(out.resolve("download2011_0x1unique.txt"));
		assertEquals("PT J\n"
				+ "AU 邱均平\n   温芳芳\n"
				+ "TI 图书情报学研究热点的可视化分析\n"
				+ "SO 中国图书馆学报\n"
				+ "DE \"图书情报学\";\"研究热点\";\"知识图谱\"\n"
				+ "AB 摘要。\n"
				+ "C1 武汉大学中国科学评价研究中心, CHINA.\n   武汉大学信息管理学院, CHINA.\n"
				+ "CR \nNR 0\nTC 0\nPY 2011\nVL 02\nPG 51-60\nUT \nER \n", wos);

		// the second record has no AD line: its C1 stays empty
		String second = Files.readString(out.resolve("download2010_1x1unique.txt"));
		assertTrue(second.contains("AU 王五\nTI 没有机构的论文\nSO 情报学报\n"), second);
		assertTrue(second.contains("\nC1 \n"), second);
	}

	@Test
	void cssciRecordsBecomeWosRecords(@TempDir Path in, @TempDir Path out) throws Exception {
		Files.writeString(in.resolve("cssci.txt"), CSSCI, Charset.forName("GB2312"));
		CSSCI2WOS c = new CSSCI2WOS();
		c.textA.setText(in.toString());
		c.textB.setText(out.toString());
		c.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "Format Conversion"));

		String wos = Files.readString(out.resolve("download2004_0x1unique.txt"));
		assertEquals("PT J\n"
				+ "AU 范并思\n   王五\n"
				+ "TI 中国图书馆学百年发展述评\n"
				+ "SO 中国图书馆学报\n"
				+ "DE \"图书馆学\";\"百年\";\"发展\"\n"
				+ "C1 华东师范大学信息学系, CHINA.\n   北京大学信息管理系, CHINA.\n"
				+ "CR 吴慰慈,1985,N,/图书馆学基础/\n   黄宗忠,1988,武汉大学学报,/图书馆学导论/\n"
				+ "NR 2\nTC 0\nPY 2004\nVL 30\nPG 1\nUT \nER \n", wos);

		// the second record has no organization: its C1 is empty, not the first record's
		String second = Files.readString(out.resolve("download2003_1x1unique.txt"));
		assertTrue(second.contains("AU 李四\nTI 没有机构的论文\nSO 情报学报\n"), second);
		assertTrue(second.contains("\nC1 \nCR \nNR 0\n"), second);
		assertTrue(second.contains("\nPY 2003\nVL 22\nPG 4\n"), second);
	}

	@Test
	void cssciReferencesFrom2010OnOrWithFourPartsKeepTheirFields(@TempDir Path in, @TempDir Path out) throws Exception {
		Files.writeString(in.resolve("cssci.txt"), "【文件编号】1\n"
				+ "【来源篇名】知识图谱研究\n"
				+ "【来源作者】李四\n"
				+ "【期刊】情报学报\n"
				+ "【年代卷期】2016,35(2):\n"
				+ "参考文献：\n"
				+ "1.张三.知识图谱.情报学报.2015\n"
				+ "2.王五.引文.分析.情报学报.1999\n"
				+ "-----------------------------------------------------------------------\n",
				Charset.forName("GB2312"));
		CSSCI2WOS c = new CSSCI2WOS();
		c.textA.setText(in.toString());
		c.textB.setText(out.toString());
		c.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "Format Conversion"));

		String wos = Files.readString(out.resolve("download2016_0x1unique.txt"));
		assertTrue(wos.contains("CR 张三,2015,情报学报,/知识图谱/\n   王五,1999,情报学报,/引文分析/\nNR 2\n"), wos);
	}

	@Test
	void anOutputFolderThatCannotBeWrittenIsNotReportedAsFinished(@TempDir Path in, @TempDir Path out) throws Exception {
		Files.writeString(in.resolve("cnki.txt"), CNKI, StandardCharsets.UTF_8);
		Files.writeString(in.resolve("cssci.txt"), CSSCI, Charset.forName("GB2312"));
		String missing = out.resolve("missing").toString();
		CNKI2WOS k = new CNKI2WOS();
		CNKI2WOS.textA.setText(in.resolve("cnki.txt").toString());
		CNKI2WOS.textB.setText(missing);
		k.actionPerformed(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, "Format Conversion"));
		assertTrue(CNKI2WOS.labelText.getText().startsWith("Failed: "), CNKI2WOS.labelText.getText());

		CSSCI2WOS c = new CSSCI2WOS();
		c.textA.setText(in.resolve("cssci.txt").toString());
		c.textB.setText(missing);
		c.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "Format Conversion"));
		assertTrue(c.labelText.getText().startsWith("Failed: "), c.labelText.getText());
	}
}
