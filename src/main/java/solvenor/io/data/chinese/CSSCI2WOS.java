package solvenor.io.data.chinese;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CSSCI2WOS extends JPanel implements ActionListener, ItemListener {
	private static final long serialVersionUID = 1L;

	boolean loadFlag = false;

	JPanel sourcePane;

	private JTextArea textArea;

	JTextArea labelText;

	JScrollPane labelPane;

	JFrame frame;

	JTextField textA;

	JTextField textB;

	String inputfile;

	String outputfile;

	// ----------------------------私有变量----------------------------
	// 数据路径
	private String outputPath = null;

	private String name = "";

	private FileWriter fw = null;

	private String outFileName = "";

	// 内部xxx临时记录
	private String author = "", title = "", unit = "", source = "", VL = "", PG = "", description = "", reference = "";

	private String year = "";

	boolean flag = false;

	boolean titleFound = false;

	private int cout = 0, cout1 = 0;

	public CSSCI2WOS() {
		createContent();
	}

	public void setInputPath() {
		String dataDir = "";
		dataDir = this.textA.getText();

		setOutputPath();

		// 载入数据
		if (dataDir.length() > 0)
			StatDirectory(dataDir);
	}

	/**
	 * 设置转化后文件的输出路径
	 */
	public void setOutputPath() {
		outputPath = this.textB.getText();
	}

	/**
	 * 遍历文件夹,对其中的文件进行格式转换
	 */
	private void StatDirectory(String Directory) {
		File dir = new File(Directory);
		if (dir.isDirectory()) {
			flag = true;
			File fileName[] = dir.listFiles();
			System.out
					.println("\ufffd\ufffd\ufffd\u06b6\ufffd" + Directory
							+ "\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\u0234\ufffd...");

			Arrays.sort(fileName);
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!!!!!");
			// 转换文件内容格式
			for (int i = 0, len = fileName.length; i < len; ++i)
				if (fileName[i].isFile()) {
					name = fileName[i].getName();
					System.out.println(name);
					cssciReader(fileName[i]);
				} else if (fileName[i].isDirectory()) {
					StatDirectory(fileName[i].getPath());
				}
		} else if (dir.isFile()) {
			name = dir.getName();
			System.out.println(name);
			cssciReader(dir);
		}
	}

	/**
	 * 转换CSSCI文件为WOS文件
	 *
	 * @param inputfile
	 *            CSSCI源文件
	 */
	public void cssciReader(File inputfile) {

		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(inputfile), "GB2312"));
		} catch (IOException ex1) {
			System.err.println("CSSCI2WOS(96): " + ex1.getMessage());
			return;
		}
		String keywords = "";
		try {
			while ((keywords = br.readLine()) != null) {
				// Title arrangement in CSSCI data
				if (keywords.indexOf("【来源篇名】") != -1) {
					title = keywords.substring(keywords.indexOf("【来源篇名】") + 6);
					titleFound = true;
				}
				if (keywords.indexOf("【来源文献】") != -1) {
					title = keywords.substring(keywords.indexOf("【来源文献】") + 6);
					titleFound = true;
				}

				// Author arrangement in CSSCI data
				if (keywords.indexOf("【来源作者】") != -1) {
					author = keywords.substring(keywords.indexOf("【来源作者】") + 6);
					author = author.replaceAll("/", "\n   ");
				}

				// Source arrangement in CSSCI data
				if (keywords.indexOf("【期刊】") != -1) {
					source = keywords.substring(keywords.indexOf("【期刊】") + 4);
				}

				// Organization arrangement in CSSCI data
				if (keywords.indexOf("【机构名称】") != -1) {
					unit = keywords.substring(keywords.indexOf("【机构名称】") + 6).trim();
					String tm[] = unit.split("/");
					unit = "";
					for (int t = 0; t < tm.length; t++) {
						if (tm[t].indexOf(",") > 0) {
							tm[t] = tm[t].substring(0, tm[t].indexOf(",")).trim();
						}
						if (tm[t].indexOf("，") > 0) {
							tm[t] = tm[t].substring(0, tm[t].indexOf("，")).trim();
						}
						if (tm[t].indexOf(" ") > 0) {
							tm[t] = tm[t].substring(0, tm[t].indexOf(" ")).trim();
						}
						tm[t] = tm[t] + ", CHINA.";
						unit = unit + tm[t] + "\n   ";
					}
					unit = unit.trim();
				}

				// Date arrangement in CSSCI data
				if (keywords.indexOf("【年代卷期】") != -1) {
					year = keywords.substring(keywords.indexOf("【年代卷期】") + 6);
					int tep = year.indexOf(",");
					String teep = year.substring(tep + 1, year.indexOf(":"));
					int teep1 = teep.indexOf("(");
					if (teep1 == 0)
						VL = " ";
					else if (teep1 < 0)
						PG = " ";
					else {
						VL = teep.substring(0, teep1);
						PG = teep.substring(teep1 + 1, teep.indexOf(")"));
					}
					if (tep != -1) {
						year = year.substring(0, tep);
					}
				}

				// Keyword arrangement in CSSCI data
				if (keywords.indexOf("【主题词】") != -1) {
					description = keywords.substring(keywords.indexOf("【主题词】") + 5);
					description = "\"" + description;
					description = description.replaceAll("/", "\";\"");
					description = description + "\"";
				}

				// Reference arrangement in CSSCI data
				if (keywords.indexOf("参考文献：") != -1) {
					while ((keywords = br.readLine()) != null && keywords.indexOf("---") == -1) {
						int tep1 = keywords.indexOf(".=");
						int tep2 = keywords.indexOf("\u0002PM=");
						int tep3 = keywords.indexOf("\u0002QK=");
						int tep4 = keywords.indexOf("\u0002ND=");
						if (tep2 != -1) {
							String temp1 = keywords.substring(tep1 + 2, tep2);
							String temp2 = keywords.substring(tep2 + 4, tep3);
							String temp3 = keywords.substring(tep3 + 4, tep4);
							String temp4 = keywords.substring(tep4 + 4);

							if (temp4.length() <= 1)
								temp4 = "2020";
							if (temp3.length() <= 1)
								temp3 = "N";
							else if (temp2.equalsIgnoreCase("/" + temp3 + "/"))
								temp3 = "N";

							if (temp1.indexOf("=") > 0) {
								temp1 = temp1.substring(temp1.indexOf("=") + 1, temp1.length());
							}
							temp1 = temp1.replaceAll(",", " ");
							temp1 = temp1.replaceAll("，", " ");

							temp2 = temp2.replaceAll(",", ";");

							reference = reference + "   " + temp1 + "," + temp4 + "," + temp3 + "," + temp2 + "\n";
							++cout;
						} else {
							String year1 = "", author1 = "", kanname1 = "", title1 = "";
							boolean f = false;
							for (int i = 0; i < 1; i++) {
								int tep5 = keywords.indexOf(".");
								keywords = keywords.substring(tep5 + 1);
							}
							int tep6 = keywords.indexOf(".");
							int tep7 = keywords.indexOf("http://");
							if (tep6 > 0 && tep7 == -1) {
								int tep8;
								if ((tep8 = keywords.indexOf(".19")) <= 1 || keywords.indexOf(".199") <= 0
										&& keywords.indexOf(".198") <= 0 && keywords.indexOf(".197") <= 0
										&& keywords.indexOf(".196") <= 0 && keywords.indexOf(".195") <= 0
										&& keywords.indexOf(".194") <= 0) {
									if ((tep8 = keywords.indexOf(".20")) <= 1 || keywords.indexOf(".200") <= 0
											&& keywords.indexOf(".201") <= 0 && keywords.indexOf(".202") <= 0) {
										if ((tep8 = keywords.indexOf("，19")) <= 1
												|| keywords.indexOf("，199") <= 0 && keywords.indexOf("，198") <= 0
														&& keywords.indexOf("，197") <= 0 && keywords.indexOf("，196") <= 0
														&& keywords.indexOf("，195") <= 0 && keywords.indexOf("，194") <= 0) {
											if ((tep8 = keywords.indexOf("，20")) <= 1
													|| keywords.indexOf("，200") <= 0 && keywords.indexOf("，201") <= 0
															&& keywords.indexOf("，202") <= 0) {
												if ((tep8 = keywords.indexOf(",20")) <= 1
														|| keywords.indexOf(",200") <= 0 && keywords.indexOf(",201") <= 0
																&& keywords.indexOf(",202") <= 0) {
													if ((tep8 = keywords.indexOf(",19")) <= 1 || keywords.indexOf(",199") <= 0
															&& keywords.indexOf(",198") <= 0
															&& keywords.indexOf(",197") <= 0
															&& keywords.indexOf(",196") <= 0
															&& keywords.indexOf(",195") <= 0
															&& keywords.indexOf(",194") <= 0) {
														year1 = "2020";
													} else {
														if (keywords.length() >= tep8 + 5)
															year1 = keywords.substring(tep8 + 1, tep8 + 5);
														else
															year1 = keywords.substring(tep8 + 1);
														keywords = keywords.substring(0, tep8);
													}
												} else {
													if (keywords.length() >= tep8 + 5)
														year1 = keywords.substring(tep8 + 1, tep8 + 5);
													else
														year1 = keywords.substring(tep8 + 1);
													keywords = keywords.substring(0, tep8);
												}
											} else {
												if (keywords.length() >= tep8 + 5)
													year1 = keywords.substring(tep8 + 1, tep8 + 5);
												else
													year1 = keywords.substring(tep8 + 1);
												keywords = keywords.substring(0, tep8);
											}
										} else {
											if (keywords.length() >= tep8 + 5)
												year1 = keywords.substring(tep8 + 1, tep8 + 5);
											else
												year1 = keywords.substring(tep8 + 1);
											keywords = keywords.substring(0, tep8);
										}
									} else {
										if (keywords.length() >= tep8 + 5)
											year1 = keywords.substring(tep8 + 1, tep8 + 5);
										else
											year1 = keywords.substring(tep8 + 1);
										keywords = keywords.substring(0, tep8);
									}
								} else {
									if (keywords.length() >= tep8 + 5)
										year1 = keywords.substring(tep8 + 1, tep8 + 5);
									else
										year1 = keywords.substring(tep8 + 1);
									keywords = keywords.substring(0, tep8);
								}
								String temp5[] = keywords.split("\\.");
								if (temp5.length == 3) {
									author1 = temp5[0].trim();
									title1 = temp5[1].trim();
									kanname1 = temp5[2].trim();

									author1 = author1.replaceAll(",", " ");
									author1 = author1.replaceAll("，", " ");

									title1 = title1.replaceAll(",", ";");

									if (kanname1.indexOf("：") > 0)
										kanname1 = "N";
									reference = reference + "   " + author1 + "," + year1 + "," + kanname1 + "," + "/"
											+ title1 + "/" + "\n";
									++cout;
								}
								if (temp5.length > 3) {
									int i;
									for (i = 0; i < temp5.length; i++) {
										if (temp5[i].length() == 0) {
											f = true;
											if (i == 1)
												author1 = temp5[0] + ".";
											else
												for (int j = 0; j < i; j++) {
													author1 = author1 + temp5[j] + ".";
												}

											for (int k = i; k < temp5.length - 1; k++)
												title1 = title1 + temp5[k];

											kanname1 = temp5[temp5.length - 1];
										}
									}
									if (!f) {
										author1 = temp5[0];
										for (int k = 1; k < temp5.length - 1; k++)
											title1 = title1 + temp5[k];

										kanname1 = temp5[temp5.length - 1];
									}
									author1 = author1.replaceAll(",", " ");
									author1 = author1.replaceAll("，", " ");

									title1 = title1.replaceAll(",", ";");

									if (kanname1.indexOf("：") > 0)
										kanname1 = "N";
									if (author1.length() > 0) {
										reference = reference + "   " + author1 + "," + year1 + "," + kanname1 + ","
												+ "/" + title1 + "/" + "\n";
										++cout;
									}
								}
							}
						}
					}
				}

				if (keywords != null)
					if (keywords.indexOf("【文件编号】") == 0) {
						if (titleFound)
							write();
					}
			}

			// 导出文件
			this.write();
		} catch (IOException ex2) {
			System.err.println("CSSCI2WOS(414): " + ex2.getMessage());
		}
	}

	/**
	 * 往文件里写数据
	 */
	public void write() throws IOException {
		outFileName = outputPath + File.separator + "download" + year + "_" + cout1 + "x1unique" + ".txt";
		++cout1;
		try {
			fw = new FileWriter(new File(outFileName));
		} catch (IOException ex) {
			System.out.println("CSSCI2WOS(428): " + ex.getMessage());
			// Unchecked, so it passes cssciReader and the conversion stops with its message.
			throw new UncheckedIOException(ex);
		}
		if (fw != null) {
			fw.write("PT J\n");
			fw.write("AU " + author + "\n");
			fw.write("TI " + title + "\n");
			fw.write("SO " + source + "\n");
			fw.write("DE " + description + "\n");
			fw.write("C1 " + unit + "\n");

			if (reference.length() > 1)
				fw.write("CR " + reference.trim() + "\n");
			else
				fw.write("CR " + reference + "\n");
			fw.write("NR " + cout + "\n");
			fw.write("TC " + 0 + "\n");
			fw.write("PY " + year + "\n");
			fw.write("VL " + VL + "\n");
			fw.write("PG " + PG + "\n");
			fw.write("UT " + "\n");

			fw.write("ER " + "\n");
		}

		author = "";
		title = "";
		source = "";
		unit = "";
		VL = "";
		PG = "";
		description = "";
		reference = "";
		year = "";
		titleFound = false;
		cout = 0;
		if (fw != null)
			fw.close();
	}

	// --------------------------------UI Setting--------------------------------
	public void updateSource() {
		sourcePane = new JPanel();

		sourcePane.setPreferredSize(new Dimension(800, 600));

		textA = new JTextField(50);

		textB = new JTextField(50);

		textArea = new JTextArea();
		labelPane = new JScrollPane(textArea);
	}

	public void updateLabelA() {
		sourcePane.add(new JLabel("Input Directory    "));
		sourcePane.add(textA);

		JButton insertButton = new JButton("Browse");
		sourcePane.add(insertButton);
		insertButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				inputfile = openFile();
				if (inputfile == null)
					JOptionPane.showMessageDialog(null, "Error opening file!", "File Open Error",
							JOptionPane.ERROR_MESSAGE);
				else {
					textA.setText(inputfile);
				}
			}
		});

		sourcePane.add(new JLabel(""));

		sourcePane.add(new JLabel("Output Directory"));

		sourcePane.add(textB);

		insertButton = new JButton("Browse");
		sourcePane.add(insertButton);
		insertButton.addActionListener(this);

		insertButton = new JButton("Format Conversion");
		sourcePane.add(insertButton);
		insertButton.addActionListener(this);

	}

	// ----------------------------------Label UI-----------------------------------
	public void updateLabel() {
		labelText = new JTextArea();
		labelText.setFont(new Font("Arial", Font.BOLD, 14));
		labelText.setEditable(false);
		labelPane = new JScrollPane(labelText);
		labelPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		labelPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		labelPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Information"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		labelText.setText("This CSSCI converter is contributed by Jane Doe, Example Lab, Example University.\n"
				+ "Email: jane.doe@example.com");
	}

	public void createContent() {
		setLayout(new BorderLayout());

		updateSource();
		updateLabelA();
		updateLabel();

		int h = (int) getToolkit().getScreenSize().getHeight();

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sourcePane, labelPane);
		splitPane.setDividerLocation((int) (h * 0.15));
		splitPane.setOneTouchExpandable(true);
		this.add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Handles the output "Browse" and "Format Conversion" commands
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		try {
			if (cmd.equals("Browse")) {
				outputfile = openFile();
				if (outputfile == null) {
					JOptionPane.showMessageDialog(null, "Error opening file!", "File Open Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					textB.setText(outputfile);
				}
			} else if (cmd.equals("Format Conversion")) {
				setFocusable(false);
				labelText.requestFocus();
				// 载入数据文件及转化归档
				this.setInputPath();
				labelText.setText("Inputfile: " + this.textA.getText() + "\n" + "Outputfile: " + this.textB.getText() + "\n"
						+ "Finished!");
			}
		} catch (Exception ex) {
			System.err.println("CSSCI2WOS(575): " + ex.getMessage());
			labelText.setText("Failed: " + ex.getMessage());
		}
	}

	/**
	 * Opens a directory chooser and returns the selected path, or null if the
	 * dialog was cancelled
	 */
	String openFile() {
		String file = null;
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle("Open File");
		fc.setCurrentDirectory(new File("d:"));

		int result = fc.showOpenDialog(this);
		if (result == JFileChooser.CANCEL_OPTION)
			return null;
		if (result == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile().getAbsolutePath();
			readFile(file);
		}
		return file;
	}

	public void readFile(String file) {
	}

	public void itemStateChanged(ItemEvent e) {
	}

	public static void main(String[] args) {
		CSSCI2WOS c2w = new CSSCI2WOS();

		JFrame win = new JFrame();
		Container c = win.getContentPane();
		c.add(c2w);
		win.setSize(800, 700);
		win.setVisible(true);

		win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
