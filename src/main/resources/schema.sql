-- Items, ratings and the collaborative model, under the names that recommender.properties gives.
CREATE TABLE item (
    item_id INT PRIMARY KEY,
    title VARCHAR(255),
    description VARCHAR(4000),
    textcontents CLOB,
    creator VARCHAR(255)
);

CREATE TABLE rating (
    user_id INT NOT NULL,
    item_id INT NOT NULL REFERENCES item(item_id),
    rating DOUBLE NOT NULL,
    PRIMARY KEY (user_id, item_id)
);

CREATE TABLE collaborative_model (
    item_id INT NOT NULL,
    neighbor_id INT NOT NULL,
    similarity DOUBLE NOT NULL
);
