/*
 * Writes graph nodes to a JDBC database, and for each node that carries an article also writes an
 * author row and an article row. The constructor opens one connection with auto-commit off, init
 * prepares the insert statements, insert binds and runs them per node, and close commits
 * everything in one go. Calls must come in that order, as main shows: init before any insert,
 * close last.
 */
package edu.rendanor.solvenor.util.database;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Database {

    /**
     * The single connection shared by every statement; with auto-commit off, no insert is
     * committed until close runs.
     */
    private Connection c;
    private Statement s;
    ResultSet rs = null;
    PreparedStatement insertAuthor, insertArticle, insertNode, insertEdge, insertProject;


    /**
     * If the driver is missing or the connection fails, the error is only printed and c and s stay
     * null.
     */
    public Database() {

        try {
            // load driver
            Class.forName("com.mysql.jdbc.Driver");
            // connect
            c = DriverManager.getConnection("jdbc:odbc:SolveNorMain");
            // create a statement
            s = c.createStatement();
            // disable auto commit
            c.setAutoCommit(false);
        } catch (ClassNotFoundException e) {
            System.err.println("util.database(35): " + e.getMessage());
        } catch (SQLException ex) {
            System.err.println("util.database(37): " + ex.getMessage());
        }
    }

    /**
     * The commit comes first because every insert since the connection opened is still pending; a
     * SQLException from any of the three steps is ignored.
     */
    public void close() {
        try {
            c.commit();
            s.close();
            c.close();
        } catch (SQLException ex) {
            ;
        }
    }

    public void init() {
        try {
            insertAuthor = c.prepareStatement("INSERT INTO Authors (lastname, firstname) VALUES (?, ?)");
            insertArticle = c.prepareStatement(
                    "INSERT INTO Articles (uid, author_id, year, "
                    + "title, source, volume, page) VALUES (?, ?, ?, ?, ?, ?, ?)");
            insertNode = c.prepareStatement("INSERT INTO nodes (node_id, x, y, freq, centrality, project_id) " + "VALUES (?, ?, ?, ?, ?, ?) ");
        } catch (SQLException ex) {
            ;
        }
    }

    /**
     * Binds the node's id, x, y, getTC count and centrality into the nodes row, then writes the
     * article rows; a SQLException ends the remaining steps with nothing reported.
     */
    public void insert(Node n) {
        try {
            insertNode.setString(1, n.getID());
            insertNode.setDouble(2, n.x);
            insertNode.setDouble(3, n.y);
            insertNode.setInt(4, n.getTC());
            insertNode.setDouble(5, n.centrality);
            insertNode.setString(6, "234");
            insertNode.executeUpdate();
            Article a = n.getArticle();
            // A node without an article gets only its nodes row.
            if (a != null) {
                insertAuthor.setString(1, a.getAU());
                insertAuthor.setString(2, "firstname");
                insertAuthor.executeUpdate();

                insertArticle.setString(1, a.getKey());
                insertArticle.setString(2, "author_id");
                insertArticle.setInt(3, a.getPY());
                insertArticle.setString(4, a.getTI());
                insertArticle.setString(5, a.getSO());
                insertArticle.setString(6, a.getVL());
                insertArticle.setString(7, a.getPG());
                insertArticle.executeUpdate();
            }
        } catch (SQLException ex) {
            ;
        }
    }
    public static void main(String[] args) {
        Database db = new Database();
        db.init();
        Node n = new Node();
        db.insert(n);
        db.close();
    }
}
